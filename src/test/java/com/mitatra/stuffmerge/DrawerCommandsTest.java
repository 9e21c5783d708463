/*
 * Robolectric tests of two drawer commands that ask for confirmation first. Remove-all offers a
 * list: item 0 clears only the current group and item 1 clears every group. Close-app finishes the
 * activity only on the positive button. Cards are added by setting the system clipboard, which
 * records the text into whichever group is current.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerCommandsTest {
    private final AppHost mHost = new AppHost();

    /**
     * Clicks the command and returns the dialog it opened, which must already be showing.
     */
    private static AlertDialog clickForDialog(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Idles the main looper so the button's handler has run before the caller checks the outcome.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeCurrentGroupThenAllGroups() {
        MainActivity activity = mHost.launch();
        ClipboardManager cm = (ClipboardManager) mHost.mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", "in group one"));
        // Clips set after switching to page 1 go into the second group.
        mHost.pager().setCurrentItem(1);
        cm.setPrimaryClip(ClipData.newPlainText("text", "in group two"));
        cm.setPrimaryClip(ClipData.newPlainText("text", "also in group two"));
        assertEquals(1, mHost.cards(0));
        assertEquals(2, mHost.cards(1));

        // Item 0 clears only the current, second group; the first group keeps its card.
        shadowOf(clickForDialog(activity, R.id.tvRemoveAllItems)).clickOnItem(0);
        mHost.idle();
        assertEquals(1, mHost.cards(0));
        assertEquals(0, mHost.cards(1));

        // The emptied second group accepts the same text again, so there is a card in each group
        // before item 1 clears them all.
        cm.setPrimaryClip(ClipData.newPlainText("text", "in group two"));
        shadowOf(clickForDialog(activity, R.id.tvRemoveAllItems)).clickOnItem(1);
        mHost.idle();
        assertEquals(0, mHost.cards(0));
        assertEquals(0, mHost.cards(1));
    }

    @Test
    public void closeAppFinishesOnOkOnly() {
        MainActivity activity = mHost.launch();
        // Negative leaves the activity running; positive finishes it.
        press(clickForDialog(activity, R.id.tvCloseApp), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        press(clickForDialog(activity, R.id.tvCloseApp), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
