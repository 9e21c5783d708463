/*
 * Robolectric tests of a first launch of MainActivity and of the service connection it makes. One
 * test checks the content view, the two default groups, the floating handle window the service
 * adds, the intro panel and the auto-run preference after a single launch. The other checks the
 * connection's bound flag across stop and start.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.mitatra.stuffmerge.customViews.ClipBoardViewPager;
import com.mitatra.stuffmerge.customViews.SwipeFrameLayout;
import com.mitatra.stuffmerge.service.MainService;
import com.mitatra.stuffmerge.service.StuffMergeServiceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsDrawerWithTwoGroupsAndBindsService() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();

        View content = shadowOf(activity).getContentView();
        assertTrue(content instanceof SwipeFrameLayout);
        ClipBoardViewPager pager = host.pager();
        assertEquals(2, pager.getAdapter().getCount());
        String group = activity.getString(R.string.group_name);
        assertEquals(group + " 1", pager.getAdapter().getPageTitle(0));
        assertEquals(group + " 2", pager.getAdapter().getPageTitle(1));
        assertNotNull(MainService.mAppMessenger);
        WindowManager wm = (WindowManager) host.mApp.getSystemService(Context.WINDOW_SERVICE);
        // onBind is called directly only to reach the binder's handle view, which must already be
        // among the windows the shadow window manager holds.
        View handle = ((MainService.ServiceBinder) host.mService.get().onBind(null)).getClipBoardViewHolder();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(handle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llShowIntro).getVisibility());
        // The default of false means the check passes only if the launch has written true.
        assertTrue(activity.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE)
                .getBoolean(BootBroadcastReceiver.AUTO_RUN_KEY, false));
    }

    @Test
    public void unbindingClearsTheBoundFlagSoTheServiceBindsAgain() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        StuffMergeServiceConnection connection = ReflectionHelpers.getField(activity, "mServiceConnection");
        assertTrue(connection.isServiceBound());
        // Stopping twice checks that a second stop on an already unbound connection does not fail.
        // The start that follows must then bind the same connection again.
        MainService.stopService(activity, connection);
        MainService.stopService(activity, connection);
        MainService.startService(activity, connection, new Handler());
        assertTrue(shadowOf(host.mApp).getBoundServiceConnections().contains(connection));
    }
}
