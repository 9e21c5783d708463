/*
 * Starts MainActivity in a new task when the device finishes booting, but only if the AutoRun
 * boolean in the MainActivity.PRIVATE_PREF preferences is true. setAutoRun is how the app writes
 * that flag.
 */
package com.mitatra.stuffmerge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Starts MainActivity after boot when the auto-run flag is on.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    public static final String AUTO_RUN_KEY = "AutoRun";

    /**
     * The caller must pass the MainActivity.PRIVATE_PREF preferences, because those are the only
     * ones onReceive reads.
     */
    public static void setAutoRun(SharedPreferences sharedPref, boolean autoRun) {
        // commit, not apply: MainActivity clears the flag right before System.exit.
        sharedPref.edit().putBoolean(AUTO_RUN_KEY, autoRun).commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = context.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE);
        // Any other action is ignored, and a flag that was never written reads as false, so
        // nothing starts.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && sharedPref.getBoolean(AUTO_RUN_KEY, false)) {
            Intent startIntent = new Intent(context, MainActivity.class);
            // Needed because a receiver's context is not an activity.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
    }
}
