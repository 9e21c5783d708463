/*
 * Robolectric tests of the floating handle owned by MainService and the SwipeFrameLayout drawer in
 * MainActivity. toBack and toFront stand in for the system: the first checks the activity moved
 * its task back and stops it, the second delivers the intent the app started and resumes it. A
 * tap, a horizontal fling or the notification on the handle starts the activity, and the drawer
 * opens once toFront delivers that intent. Vertical drags move the handle's window y, which is
 * rescaled when the orientation changes.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.mitatra.stuffmerge.customViews.SwipeFrameLayout;
import com.mitatra.stuffmerge.service.MainService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final AppHost mHost = new AppHost();
    private MainActivity mActivity;
    private SwipeFrameLayout mDrawer;
    private ImageView mHandle;
    private WindowManager.LayoutParams mLp;

    private void launch() {
        mHost.mApp.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean("IntroDialogShown", true).putString("1.0.0", "ok").commit();
        mActivity = mHost.launch();
        mDrawer = (SwipeFrameLayout) shadowOf(mActivity).getContentView();
        // The handle comes from the service's binder; its window layout params hold its screen
        // position in x and y.
        mHandle = ((MainService.ServiceBinder) mHost.mService.get().onBind(null)).getClipBoardViewHolder();
        mLp = (WindowManager.LayoutParams) mHandle.getLayoutParams();
    }

    private void animate() {
        // Idles before and after advancing the clock so that work posted when an animation ends
        // also runs.
        mHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SwipeFrameLayout.DRAWER_ANIMATION_TIMEOUT * 2));
        mHost.idle();
    }

    private void toBack() {
        // Closing the drawer must have moved the task back; the activity is then paused and
        // stopped as the system would do.
        assertTrue(shadowOf(mActivity).isTaskMovedToBack());
        mHost.mActivity.pause().stop();
    }

    /** The system brings the activity forward with the intent the app (or a notification) started. */
    private void toFront() {
        Intent intent = shadowOf(mHost.mApp).getNextStartedActivity();
        assertNotNull(intent);
        // Clears the shadow's moved-to-back flag so the next toBack checks for a new move, not the
        // old one.
        ReflectionHelpers.setField(shadowOf(mActivity), "isTaskMovedToBack", false);
        mHost.mActivity.newIntent(intent).restart().resume();
        animate();
    }

    private void touch(long t0, long t, int action, float rawX, float rawY) {
        MotionEvent e = MotionEvent.obtain(t0, t, action, rawX, rawY, 0);
        // The raw coordinates are screen positions; the local location subtracts the handle
        // window's offset, as the view would see it.
        e.setLocation(rawX - mLp.x, rawY - mLp.y);
        mHandle.dispatchTouchEvent(e);
    }

    private void fling(float dx) {
        long t = SystemClock.uptimeMillis();
        // Down at x 9 and 10 px below the handle's top, then four moves 10 ms apart, each adding
        // dx/4, and up at 50 ms.
        float y = mLp.y + 10;
        touch(t, t, MotionEvent.ACTION_DOWN, 9, y);
        for (int i = 1; i <= 4; i++) {
            touch(t, t + 10 * i, MotionEvent.ACTION_MOVE, 9 + dx * i / 4, y);
        }
        touch(t, t + 50, MotionEvent.ACTION_UP, 9 + dx, y);
        animate();
    }

    @Test
    public void handleBackKeyAndNotificationOpenAndCloseTheDrawer() throws Exception {
        launch();
        toBack();
        // Tapping while in the back starts the activity; the drawer opens only when toFront
        // delivers the intent.
        mHandle.performClick();
        animate();
        assertFalse(mDrawer.isDrawerOpened());
        toFront();
        assertTrue(mDrawer.isDrawerOpened());
        assertEquals(View.GONE, mHandle.getVisibility());

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mActivity.findViewById(R.id.etContent), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Back closes the drawer, hides the soft keyboard and shows the handle again.
        mActivity.onBackPressed();
        animate();
        assertFalse(mDrawer.isDrawerOpened());
        assertEquals(View.VISIBLE, mHandle.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        toBack();

        // A rightward fling of 200 px opens the drawer; a leftward one closes it.
        fling(200);
        toFront();
        assertTrue(mDrawer.isDrawerOpened());
        fling(-200);
        assertFalse(mDrawer.isDrawerOpened());
        toBack();

        // The foreground notification's content intent also brings the activity forward with the
        // drawer open.
        shadowOf(mHost.mService.get()).getLastForegroundNotification().contentIntent.send();
        toFront();
        assertTrue(mDrawer.isDrawerOpened());
    }

    @Test
    public void handleFollowsVerticalDragAndKeepsItsPlace() {
        launch();
        int h = mHandle.getHeight();
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 9, mLp.y + 10);
        // The grab point stays under the finger: down at y+10, then a move to 210 puts the handle
        // at 200.
        touch(t, t + 20, MotionEvent.ACTION_MOVE, 9, 210);
        assertEquals(200, mLp.y);
        // Each target is one pixel outside the range [h, mAppHeight - 2h], and y stays 200, so
        // moves past the limits are ignored rather than clamped.
        touch(t, t + 40, MotionEvent.ACTION_MOVE, 9, SwipeFrameLayout.mAppHeight - 2 * h + 11);
        touch(t, t + 60, MotionEvent.ACTION_MOVE, 9, h + 9);
        assertEquals(200, mLp.y);
        // Releasing after a drag neither opens the drawer nor starts the activity.
        touch(t, t + 80, MotionEvent.ACTION_UP, 9, h + 9);
        mHost.idle();
        assertFalse(mDrawer.isDrawerOpened());
        assertNull(shadowOf(mHost.mApp).getNextStartedActivity());

        int portraitHeight = SwipeFrameLayout.mAppHeight;
        RuntimeEnvironment.setQualifiers("+land");
        mHost.mActivity.configurationChange();
        mHost.mService.get().onConfigurationChanged(mHost.mApp.getResources().getConfiguration());
        mHost.idle();
        int height = SwipeFrameLayout.mAppHeight;
        assertTrue(height < portraitHeight);
        // y is scaled by the height ratio, rounded with +0.5 and kept within [h, height - 2h]; for
        // example, 800 px portrait, 480 px landscape and h 50 give 200/800*480 = 120.
        assertEquals((int) Math.min(height - 2 * h, Math.max(h, 200f / portraitHeight * height + 0.5f)), mLp.y);
        // The configuration change also starts MainActivity.
        Intent forward = shadowOf(mHost.mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());

        RuntimeEnvironment.setQualifiers("+port");
        mHost.mActivity.configurationChange();
        mHost.idle();
        assertEquals(portraitHeight, SwipeFrameLayout.mAppHeight);
        // Back in portrait y is exactly 200 again, not a value rescaled from the rounded landscape
        // position.
        assertEquals(200, mLp.y);
    }
}
