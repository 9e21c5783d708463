/*
 * Checks that the boot receiver starts MainActivity only while the app has AutoRun on: not before
 * the first launch, yes after a launch, and not after the activity is destroyed.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    /** Delivers BOOT_COMPLETED to the receivers the manifest declares, as the system does. */
    private static Intent boot(AppHost host) throws Exception {
        // Drains activities started earlier, so the one returned below can only come from this
        // broadcast.
        while (shadowOf(host.mApp).getNextStartedActivity() != null) {
        }
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = host.mApp.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must be declared for BOOT_COMPLETED.
        assertEquals(1, receivers.size());
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(host.mApp, intent);
        }
        // Null when the receiver started nothing.
        return shadowOf(host.mApp).getNextStartedActivity();
    }

    @Test
    public void bootStartsAppOnlyWhileAutoRunIsOn() throws Exception {
        AppHost host = new AppHost();
        assertNull(boot(host));
        host.launch();
        assertEquals(MainActivity.class.getName(), boot(host).getComponent().getClassName());

        // Destroying the activity must leave AutoRun off.
        host.destroy();
        assertNull(boot(host));
    }
}
