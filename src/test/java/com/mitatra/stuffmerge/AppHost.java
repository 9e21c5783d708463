/*
 * Test helper that plays the system's side of the app's life. It creates MainService with
 * Robolectric, registers its binder so the activity's bindService reaches it, launches
 * MainActivity, and then pumps service starts and main-looper work until they settle. destroy lets
 * the activity's exit run without ending the test JVM, and tests reach the live components through
 * mActivity and mService.
 */
package com.mitatra.stuffmerge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.mitatra.stuffmerge.adapters.ClipBoardViewPagerAdapter;
import com.mitatra.stuffmerge.customViews.ClipBoardViewPager;
import com.mitatra.stuffmerge.service.MainService;

import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host's part for the tests: starts and binds the service the app asks for and launches
 * MainActivity with a given intent.
 */
public class AppHost {
    public final Application mApp = RuntimeEnvironment.getApplication();
    public ServiceController<MainService> mService;
    public ActivityController<MainActivity> mActivity;
    private int mStartId = 0;

    public MainActivity launch(Intent intent) {
        Intent serviceIntent = new Intent(mApp, MainService.class);
        mService = Robolectric.buildService(MainService.class, serviceIntent).create();
        IBinder binder = mService.get().onBind(serviceIntent);
        // Without this, Robolectric would not connect the activity's bindService call to the
        // service created above.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, MainService.class), binder);
        // setup drives the activity through create, start and resume, and makes it visible.
        mActivity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return mActivity.get();
    }

    public MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public ClipBoardViewPager pager() {
        return (ClipBoardViewPager) mActivity.get().findViewById(R.id.clipBoardViewPager);
    }

    /** The number of cards in the given group. */
    public int cards(int group) {
        return ((ClipBoardViewPagerAdapter) pager().getAdapter()).getItem(group).getAdapter().getCount();
    }

    /** Destroys the activity, whose onDestroy ends the process: the exit is trapped here. */
    @SuppressWarnings("removal")
    public void destroy() {
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so System.exit is stopped. checkPermission is empty, so every other
        // check is allowed, including putting the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The SecurityException from the exit is expected and swallowed. finally restores the
            // previous manager even if something else fails.
            mActivity.pause().stop().destroy();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Delivers the intents the app started the service with, and runs what is posted. */
    public void idle() {
        // Runs ten rounds because handling a start command or posted work can start the service or
        // post more work again.
        for (int i = 0; i < 10; i++) {
            Intent started;
            while ((started = shadowOf(mApp).getNextStartedService()) != null) {
                // Started intents for other components are drained and dropped.
                if (started.getComponent() != null && started.getComponent().getClassName().equals(MainService.class.getName())) {
                    // Each delivery gets the next start id, as the system would give.
                    mService.get().onStartCommand(started, 0, ++mStartId);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
