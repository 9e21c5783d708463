/*
 * Tests what becomes a card. Copied and shared text go into the current group, blank text and
 * repeats are skipped, and the free version stops at three cards with a toast. The play button or
 * the notification's single action switches capture off and on.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mitatra.stuffmerge.adapters.ClipBoardData;
import com.mitatra.stuffmerge.adapters.ClipBoardViewPagerAdapter;
import com.mitatra.stuffmerge.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private final AppHost mHost = new AppHost();

    /**
     * Puts the text on the system clipboard and idles the host, so the app's reaction runs before
     * the test asserts.
     */
    private void copy(String text) {
        ((ClipboardManager) mHost.mApp.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
        mHost.idle();
    }

    private String card(int group, int position) {
        Object item = ((ClipBoardViewPagerAdapter) mHost.pager().getAdapter()).getItem(group).getAdapter().getItem(position);
        return ((ClipBoardData) item).getText().toString();
    }

    private static Notification.Action runModeAction(AppHost host) {
        // The service's latest foreground notification must carry exactly one action, the run-mode
        // toggle.
        Notification notification = shadowOf(host.mService.get()).getLastForegroundNotification();
        assertEquals(1, notification.actions.length);
        return notification.actions[0];
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void copiedTextBecomesCardInCurrentGroup() {
        MainActivity activity = mHost.launch();
        copy("first copy");
        assertEquals(1, mHost.cards(0));
        assertEquals("first copy", card(0, 0));
        // After the pager moves to the second page, a new copy lands in group 1 and group 0 keeps
        // its one card.
        mHost.pager().setCurrentItem(1);
        copy("second copy");
        assertEquals(1, mHost.cards(0));
        assertEquals("second copy", card(1, 0));
    }

    @Test
    public void blankAndDuplicateAddNothingAndFreeGroupHoldsThree() {
        MainActivity activity = mHost.launch();
        // Text that is only whitespace adds no card.
        copy("   ");
        assertEquals(0, mHost.cards(0));
        copy("a");
        // A second copy of the same text adds nothing and shows no toast.
        copy("a");
        assertEquals(1, mHost.cards(0));
        assertNull(ShadowToast.getTextOfLatestToast());
        copy("b");
        copy("c");
        // The fourth distinct text is refused, and the free-version toast names the limit of 3.
        copy("d");
        assertEquals(3, mHost.cards(0));
        assertEquals(activity.getString(R.string.info_free_version, 3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedTextBecomesCardAtLaunchAndWhileRunning() {
        MainActivity activity = mHost.launch(share("shared at launch"));
        assertEquals("shared at launch", card(0, 0));
        // A share sent to the running activity is added after the earlier card, at position 1.
        mHost.mActivity.newIntent(share("shared later"));
        mHost.idle();
        assertEquals("shared later", card(0, 1));
        // An empty text and a share with no text extra add nothing.
        mHost.mActivity.newIntent(share(""));
        mHost.mActivity.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        mHost.idle();
        assertEquals(2, mHost.cards(0));
    }

    @Test
    public void playButtonAndNotificationActionToggleCapture() {
        MainActivity activity = mHost.launch();
        assertEquals(activity.getString(R.string.notif_pause), runModeAction(mHost).title.toString());
        View play = activity.findViewById(R.id.tvPlay);
        // Clicking play pauses capture: a paused toast appears and the button is selected.
        play.performClick();
        mHost.idle();
        assertEquals(activity.getString(R.string.info_app_paused), ShadowToast.getTextOfLatestToast());
        assertTrue(play.isSelected());
        // While capture is paused, neither clipboard text nor shares make cards.
        copy("ignored");
        mHost.mActivity.newIntent(share("ignored share"));
        mHost.idle();
        assertEquals(0, mHost.cards(0));
        Notification.Action action = runModeAction(mHost);
        assertEquals(activity.getString(R.string.notif_play), action.title.toString());

        // The action's PendingIntent holds an ACTION_RUN_MODE intent. Delivering it to the
        // activity as a new intent resumes capture and flips the action back to pause.
        Intent runMode = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(MainService.ACTION_RUN_MODE, runMode.getAction());
        mHost.mActivity.newIntent(runMode);
        mHost.idle();
        assertEquals(activity.getString(R.string.info_app_running), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.notif_pause), runModeAction(mHost).title.toString());
        copy("captured");
        assertEquals("captured", card(0, 0));

        // The same action now pauses capture again, and later copies are ignored.
        mHost.mActivity.newIntent(shadowOf(runModeAction(mHost).actionIntent).getSavedIntent());
        mHost.idle();
        assertEquals(activity.getString(R.string.info_app_paused), ShadowToast.getTextOfLatestToast());
        copy("ignored again");
        assertEquals(1, mHost.cards(0));
    }
}
