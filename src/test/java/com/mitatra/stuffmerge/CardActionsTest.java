/*
 * Robolectric tests that drive the card rows of a clip-board group through AppHost and check the
 * adapter data behind them. launchWith must run first: it sets mActivity and mPager, which groupAt
 * and the dialog checks need. Rows exist only after row() measures and lays out the grid, and
 * clicks go to controls found inside a row. The tests cover how collapsing gates remove, copying
 * to the system clipboard, editing through the control's switcher, moving a card between groups,
 * inserting a card at the cursor with a coloured span, and long-press collapse.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatra.stuffmerge.adapters.ClipBoardData;
import com.mitatra.stuffmerge.customViews.ClipBoardGridControl;
import com.mitatra.stuffmerge.customViews.ClipBoardGridView;
import com.mitatra.stuffmerge.customViews.ClipBoardViewPager;
import com.mitatra.stuffmerge.customViews.CollapsibleRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {
    private final AppHost mHost = new AppHost();
    private MainActivity mActivity;
    private ClipBoardViewPager mPager;

    /**
     * Adds each text to the current group with the second argument false, in order, and returns
     * that group's grid.
     */
    private ClipBoardGridView launchWith(String... texts) {
        mActivity = mHost.launch();
        mPager = mHost.pager();
        for (String text : texts) {
            mPager.getCurrentClipBoardView().addClipBoardData(text, false);
        }
        return mPager.getCurrentClipBoardView();
    }

    /**
     * A grid has no child rows until it is measured and laid out, so this forces a fixed 480x800
     * layout every time. With only a few cards they all fit, so the child index matches the
     * adapter position.
     */
    private static View row(ClipBoardGridView grid, int index) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(index);
    }

    /**
     * performClick returns true only when a click listener is set, so assertFalse on the result
     * means the control was inert at that moment.
     */
    private static boolean click(View row, int id) {
        return row.findViewById(id).performClick();
    }

    /**
     * Reads the adapter's data, not the row's TextView, so it shows what was stored.
     */
    private static String text(ClipBoardGridView grid, int index) {
        return ((ClipBoardData) grid.getAdapter().getItem(index)).getText().toString();
    }

    /**
     * The collapse control toggles, so pass collapse=false when the card is already collapsed. The
     * move dialog must list exactly one target, named by the offered string, and clicking item 0
     * performs the move.
     */
    private void moveFirstCard(ClipBoardGridView grid, boolean collapse, String offered) {
        View r = row(grid, 0);
        if (collapse) {
            click(r, R.id.tvCollapseRow);
        }
        click(r, R.id.tvMoveItem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals(offered, dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
    }

    @Test
    public void collapsedCardOffersBinEditMoveAndActive() {
        ClipBoardGridView grid = launchWith("alpha", "beta", "gamma");
        View r = row(grid, 0);
        // An expanded card's remove control has no listener.
        assertFalse(click(r, R.id.tvRemoveItem));
        click(r, R.id.tvCollapseRow);
        // Two toggles bring the card back to expanded, so remove is still inert and all three
        // cards remain.
        click(r, R.id.tvCollapseRow);
        assertFalse(click(r, R.id.tvRemoveItem));
        assertEquals(3, grid.getCount());
        click(r, R.id.tvCollapseRow);
        // The third toggle collapses the card; idling lets the collapse finish before isCollapsed
        // is read.
        mHost.idle();
        assertTrue(((CollapsibleRelativeLayout) r.findViewById(R.id.llContent)).isCollapsed());

        // Active copies the card text to the system clipboard and shows a toast.
        assertTrue(click(r, R.id.tvActiveClipBoard));
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("alpha", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(mActivity.getString(R.string.info_active_clipboard_item), ShadowToast.getTextOfLatestToast());

        ClipBoardGridControl control = (ClipBoardGridControl) mActivity.findViewById(R.id.customGridControl);
        EditText editor = (EditText) mActivity.findViewById(R.id.etEditContent);
        // Edit switches the grid control to the edit view and preloads the editor with the card
        // text.
        click(r, R.id.tvEditItem);
        assertEquals(mActivity.findViewById(R.id.editClipBoardItem), control.getCurrentView());
        assertEquals("alpha", editor.getText().toString());
        // On OK the text is stored trimmed, so "  alpha two \n" becomes "alpha two" in both the
        // adapter and the visible row.
        editor.setText("  alpha two \n");
        mActivity.findViewById(R.id.btnOk).performClick();
        assertEquals(mPager, control.getCurrentView());
        assertEquals("alpha two", text(grid, 0));
        assertEquals("alpha two", ((TextView) r.findViewById(R.id.tvContentItem)).getText().toString());
        // Cancel discards the editor text and leaves the card as it was.
        click(r, R.id.tvEditItem);
        editor.setText("changed");
        mActivity.findViewById(R.id.btnCancel).performClick();
        assertEquals("alpha two", text(grid, 0));

        click(row(grid, 1), R.id.tvCollapseRow);
        // Removing "beta" at index 1 shifts "gamma" from index 2 to index 1.
        click(row(grid, 1), R.id.tvRemoveItem);
        assertEquals(2, grid.getCount());
        assertEquals("gamma", text(grid, 1));

        // The dialog offers only group 2, not the card's own group. After the move "gamma" is
        // first here and "alpha two" is in the group at pager index 1.
        moveFirstCard(grid, false, mActivity.getString(R.string.group_name) + " 2");
        assertEquals(1, grid.getCount());
        assertEquals("gamma", text(grid, 0));
        assertEquals("alpha two", text(groupAt(1), 0));
    }

    private ClipBoardGridView groupAt(int index) {
        // Passing false to setCurrentItem switches the page without a smooth scroll, so
        // getCurrentClipBoardView returns the new group at once.
        mPager.setCurrentItem(index, false);
        return mPager.getCurrentClipBoardView();
    }

    @Test
    public void editToEmptyRemovesAndMovesWorkBothWaysButNotOntoADuplicate() {
        ClipBoardGridView first = launchWith("one", "two");
        // Saving empty text on OK removes the card instead of storing an empty one.
        click(row(first, 0), R.id.tvCollapseRow);
        click(row(first, 0), R.id.tvEditItem);
        ((EditText) mActivity.findViewById(R.id.etEditContent)).setText("");
        mActivity.findViewById(R.id.btnOk).performClick();
        assertEquals(1, first.getCount());
        assertEquals("two", text(first, 0));
        // The editor built from code alone gets the same animations as the layout's.
        assertEquals(ClipBoardGridControl.EDIT_SWITCHER_ANIMATION_DURATION,
                new ClipBoardGridControl(mActivity).getInAnimation().getDuration());

        String group = mActivity.getString(R.string.group_name);
        // Fills the second group so it can move a card back to group 1.
        ClipBoardGridView second = groupAt(1);
        second.addClipBoardData("three", false);
        second.addClipBoardData("four", false);
        moveFirstCard(second, true, group + " 1");
        assertEquals("four", text(second, 0));
        // The moved card is appended after "two", so it lands at index 1.
        assertEquals("three", text(first, 1));
        // Group 2 now holds "two" too, so moving "two" from group 1 must leave both groups at two
        // cards: a move onto a duplicate is refused.
        second.addClipBoardData("two", false);
        groupAt(0);
        moveFirstCard(first, true, group + " 2");
        assertEquals(2, first.getCount());
        assertEquals(2, second.getCount());
    }

    @Test
    public void tapInsertsColouredCardAtCursorAndLongPressCollapses() {
        ClipBoardGridView grid = launchWith("alpha");
        EditText content = (EditText) mActivity.findViewById(R.id.etContent);
        content.setText("XY");
        // The cursor sits between X and Y, at offset 1.
        content.setSelection(1);
        View r = row(grid, 0);
        grid.performItemClick(r, 0, 0);
        Editable text = content.getText();
        // The card text plus a "\r\n\r\n" separator is inserted at the cursor.
        assertEquals("Xalpha\r\n\r\nY", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(((ClipBoardData) grid.getAdapter().getItem(0)).getColor().getColor(), spans[0].getForegroundColor());
        assertEquals(1, text.getSpanStart(spans[0]));
        // The span covers only the card text: it starts at 1 and ends at 6 (1 + "alpha".length() =
        // 5), so the separator is not coloured.
        assertEquals(6, text.getSpanEnd(spans[0]));

        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, r, 0, 0));
        // The listener reports the long press as consumed. After two presses the card is still
        // collapsed, so long press only collapses, unlike the toggling row control.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, r, 0, 0));
        assertTrue(((ClipBoardData) grid.getAdapter().getItem(0)).isCollapsed());
        // Once collapsed, remove has a listener and deletes the only card.
        assertTrue(click(r, R.id.tvRemoveItem));
        assertEquals(0, grid.getCount());
    }
}
