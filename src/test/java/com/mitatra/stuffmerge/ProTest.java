/*
 * Tests what survives a restart in the pro build, recognised by a package name containing "pro",
 * against the free build. One run renames the first group, adds two cards, collapses the second
 * card and types a draft, then is destroyed, and a plain host starts again. Since the second start
 * is always free, only the first run's package decides whether anything was saved.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.mitatra.stuffmerge.adapters.ClipBoardData;
import com.mitatra.stuffmerge.customViews.ClipBoardGridView;
import com.mitatra.stuffmerge.customViews.ClipBoardViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProTest {
    /** The host installs the same app under a package name holding "pro". */
    private static AppHost proHost() {
        AppHost host = new AppHost();
        // The package name is read from the base context's LoadedApk, so rewriting its
        // mPackageName field changes getPackageName for the whole app.
        Object loadedApk = ReflectionHelpers.getField(host.mApp.getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(loadedApk, "mPackageName", host.mApp.getPackageName() + ".pro");
        return host;
    }

    @Test
    public void proWindowStaysHiddenWhileLicenceRefuses() {
        AppHost host = proHost();
        MainActivity activity = host.launch();
        assertTrue(activity.getPackageName().contains("pro"));
        // ActivityThread shows an activity's window only when this flag is set.
        assertFalse((Boolean) ReflectionHelpers.getField(activity, "mVisibleFromClient"));
    }

    private static AppHost storeAndRelaunch(AppHost host) {
        MainActivity activity = host.launch();
        ClipBoardViewPager pager = host.pager();
        pager.setPageTitle("Work");
        ClipBoardGridView grid = pager.getCurrentClipBoardView();
        grid.addClipBoardData("first", false);
        grid.addClipBoardData("second", false);
        // Measuring and laying out creates the grid's row views; child 1 is the second card's row.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(1).findViewById(R.id.tvCollapseRow).performClick();
        ((EditText) activity.findViewById(R.id.etContent)).setText("message");
        // Any saving must happen by this destroy, because the next host starts from scratch.
        host.destroy();
        AppHost next = new AppHost();
        next.launch();
        return next;
    }

    @Test
    public void proKeepsGroupsCardsAndMessageAcrossStarts() {
        AppHost host = storeAndRelaunch(proHost());
        MainActivity activity = host.mActivity.get();
        ClipBoardViewPager pager = host.pager();
        assertEquals("Work", pager.getAdapter().getPageTitle(0));
        ClipBoardGridView grid = pager.getCurrentClipBoardView();
        assertEquals(2, grid.getCount());
        ClipBoardData first = (ClipBoardData) grid.getAdapter().getItem(0);
        ClipBoardData second = (ClipBoardData) grid.getAdapter().getItem(1);
        assertEquals("first", first.getText().toString());
        // Only the second card was collapsed, so the first stays expanded.
        assertFalse(first.isCollapsed());
        assertEquals("second", second.getText().toString());
        assertTrue(second.isCollapsed());
        assertEquals("message", ((EditText) activity.findViewById(R.id.etContent)).getText().toString());
    }

    @Test
    public void freeKeepsNothing() {
        AppHost host = storeAndRelaunch(new AppHost());
        MainActivity activity = host.mActivity.get();
        ClipBoardViewPager pager = host.pager();
        assertEquals(activity.getString(R.string.group_name) + " 1", pager.getAdapter().getPageTitle(0));
        // The free run stores nothing, so the restart shows the default group name, no cards and
        // an empty draft.
        assertTrue(pager.isEmpty());
        assertEquals("", ((EditText) activity.findViewById(R.id.etContent)).getText().toString());
    }
}
