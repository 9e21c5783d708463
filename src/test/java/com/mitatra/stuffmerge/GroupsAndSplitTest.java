/*
 * Robolectric tests of two gestures on the main screen: long-pressing the pager's tab strip to
 * rename the current group, and dragging the edit action bar to move the split between the card
 * grid and the edit area. Both tests launch MainActivity through an AppHost and drive it only with
 * synthetic touch events. Each helper therefore follows its event with main-looper idling or a
 * fresh layout before any result is read.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerTabStrip;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatra.stuffmerge.customViews.ClipBoardViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupsAndSplitTest {
    /**
     * Presses without releasing and lets the long-press timeout pass, then answers the rename
     * dialog. It returns the text of the strip's second child, which in a PagerTitleStrip is the
     * current page's title view.
     */
    private static String renameByLongPress(PagerTabStrip strip, String expectedOld, String newTitle) {
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
        // The extra 100 ms puts the looper clearly past the timeout, so the pending long-press
        // check has run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(expectedOld, input.getText().toString());
        input.setText(newTitle);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) strip.getChildAt(1)).getText().toString();
    }

    @Test
    public void longPressOnTabStripRenamesGroupButNotToEmpty() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();
        ClipBoardViewPager pager = host.pager();
        PagerTabStrip strip = (PagerTabStrip) activity.findViewById(R.id.tabStripTitle);
        String old = activity.getString(R.string.group_name) + " 1";
        assertEquals("Work", renameByLongPress(strip, old, "Work"));
        assertEquals("Work", pager.getAdapter().getPageTitle(0));
        // Confirming an empty name leaves the title as it was.
        assertEquals("Work", renameByLongPress(strip, "Work", ""));
        assertEquals("Work", pager.getAdapter().getPageTitle(0));
    }

    /**
     * Lays out at exactly 480 by 800 pixels so the heights are fixed numbers to compare.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
        // Re-laying out the whole window after every event makes getHeight reflect the layout
        // params the drag just set.
        layout(view.getRootView());
    }

    @Test
    public void draggingEditBarResizesSplitAndKeepsRatio() {
        MainActivity activity = new AppHost().launch();
        View root = activity.getWindow().getDecorView();
        layout(root);
        View grid = activity.findViewById(R.id.customGridControl);
        View edit = activity.findViewById(R.id.customEditControl);
        View bar = activity.findViewById(R.id.editActionBar);
        int gridHeight = grid.getHeight();
        int editHeight = edit.getHeight();
        touch(bar, MotionEvent.ACTION_DOWN, 400);
        touch(bar, MotionEvent.ACTION_MOVE, 400);
        // After the first move at 400 changes nothing, the move to 350 drags the bar 50 pixels up,
        // which adds 50 to the edit area and takes 50 from the grid.
        touch(bar, MotionEvent.ACTION_MOVE, 350);
        assertEquals(editHeight + 50, edit.getHeight());
        assertEquals(gridHeight - 50, grid.getHeight());
        // Moves far past the screen in either direction leave the split at its last size, as the
        // asserts below show.
        touch(bar, MotionEvent.ACTION_MOVE, -5000);
        touch(bar, MotionEvent.ACTION_MOVE, 5000);
        assertEquals(editHeight + 50, edit.getHeight());
        assertEquals(gridHeight - 50, grid.getHeight());
        // On release the pixel heights become the LinearLayout weights, so the edit area's weight
        // equals its old height plus 50.
        touch(bar, MotionEvent.ACTION_UP, 5000);
        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) edit.getLayoutParams();
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) grid.getLayoutParams();
        assertEquals(editHeight + 50, editParams.weight, 0);
        assertEquals(gridHeight - 50, gridParams.weight, 0);
        assertEquals(editHeight + 50, edit.getHeight());
        assertTrue(grid.getHeight() > 0);
    }
}
