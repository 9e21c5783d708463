/*
 * Robolectric tests of the compose box and its commands. Text edits, undo and redo,
 * clear-with-confirmation, creating a merged card and sending are driven through view clicks, and
 * each click is followed by idling so posted work runs. sent() digs the real share intent out of
 * the chooser the activity starts. The second test serves images from a local HTTP server, waits
 * until PhotoCache holds them, and checks that cached image URLs become numbered attachments
 * written under the app's files directory.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.widget.EditText;

import com.mitatra.stuffmerge.adapters.ClipBoardData;
import com.mitatra.stuffmerge.customViews.ClipBoardGridView;
import com.mitatra.stuffmerge.utilities.PhotoCache;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    private final AppHost mHost = new AppHost();

    /**
     * Idles after the click so that posted UI work finishes before the next assertion.
     */
    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        mHost.idle();
    }

    /**
     * Skips started activities until it reaches the chooser, then returns the intent wrapped in
     * EXTRA_INTENT. If no chooser was started, started is null and the next call throws, failing
     * the test.
     */
    private Intent sent() {
        Intent started;
        while ((started = shadowOf(mHost.mApp).getNextStartedActivity()) != null
                && !Intent.ACTION_CHOOSER.equals(started.getAction())) {
        }
        // Through a Parcel, as the intent goes to another app.
        Parcel parcel = Parcel.obtain();
        started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).writeToParcel(parcel, 0);
        // Rewinds to the start after writing; otherwise createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void composeUndoRedoClearAddAndSend() {
        MainActivity activity = mHost.launch();
        EditText content = (EditText) activity.findViewById(R.id.etContent);
        content.getText().append("Hello");
        // Each append is its own undo step, so two undos go "Hello world" to "Hello" to "".
        content.getText().append(" world");
        click(activity, R.id.tvUndoText);
        assertEquals("Hello", content.getText().toString());
        click(activity, R.id.tvUndoText);
        assertEquals("", content.getText().toString());
        click(activity, R.id.tvRedoText);
        click(activity, R.id.tvRedoText);
        assertEquals("Hello world", content.getText().toString());
        // Deleting the whole text is one step that undo restores and redo repeats.
        content.getText().delete(0, content.length());
        click(activity, R.id.tvUndoText);
        assertEquals("Hello world", content.getText().toString());
        click(activity, R.id.tvRedoText);
        assertEquals("", content.getText().toString());
        click(activity, R.id.tvUndoText);
        assertEquals("Hello world", content.getText().toString());

        click(activity, R.id.tvClearContent);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.idle();
        assertEquals("", content.getText().toString());
        // Clearing also drops the undo history: four undos cannot bring "Hello world" back.
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.tvUndoText);
        }
        assertEquals("", content.getText().toString());

        content.getText().append("Merged note");
        // Creates a card flagged as merged at index 0 of the current group.
        click(activity, R.id.tvCreateItem);
        assertEquals(activity.getString(R.string.info_added_merged_item), ShadowToast.getTextOfLatestToast());
        ClipBoardGridView grid = mHost.pager().getCurrentClipBoardView();
        ClipBoardData card = (ClipBoardData) grid.getAdapter().getItem(0);
        assertEquals("Merged note", card.getText().toString());
        assertTrue(card.isMerged());
        // The same text a second time is refused with a toast and no second card.
        click(activity, R.id.tvCreateItem);
        assertEquals(activity.getString(R.string.info_merged_item_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());

        // Without cached images the share is plain ACTION_SEND text with no stream extra.
        click(activity, R.id.tvSendMessage);
        Intent send = sent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Merged note", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cachedImagesGoAlongAsAttachmentsWhenChecked() throws Exception {
        HttpServer server = ThumbnailTest.serve();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // absent points at port 1 on the loopback address, where nothing serves, so that URL
            // never gets cached.
            String one = base + "/one.png", two = base + "/two.png", absent = "http://127.0.0.1:1/absent.png";
            MainActivity activity = mHost.launch();
            // The attach-images checkbox is saved at once in the private preferences under
            // "AttachImages".
            click(activity, R.id.cbAttachImages);
            assertTrue(activity.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE)
                    .getBoolean("AttachImages", false));
            EditText content = (EditText) activity.findViewById(R.id.etContent);
            content.getText().append("a " + one + " b " + absent + " c " + two);
            click(activity, R.id.tvCreateItem);
            // The pool is looked up by name, so it is the same cache the app filled when the card
            // was created.
            PhotoCache.PhotoCachePool cache = PhotoCache.getPhotoCachePool("ClipBoardGridControl");
            // Polls for up to 20 seconds in 20 ms steps, idling the main looper so fetch callbacks
            // are delivered, and stops as soon as both URLs are cached.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                    && (cache.getDataByUrl(one) == null || cache.getDataByUrl(two) == null); Thread.sleep(20)) {
                mHost.idle();
            }

            click(activity, R.id.tvSendMessage);
            Intent send = sent();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            // Cached URLs are replaced by [attachmentN], numbered in order of appearance; an
            // uncached URL stays as it is.
            assertEquals("a [attachment1] b " + absent + " c [attachment2]", send.getStringExtra(Intent.EXTRA_TEXT));
            ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, streams.size());
            for (int i = 0; i < 2; i++) {
                // Each stream is a content URI under the package + ".files" authority. It maps to
                // filesDir/images/attachmentN.png, whose bytes 1 to 3 spell the PNG signature's
                // letters.
                assertEquals(activity.getPackageName() + ".files", streams.get(i).getAuthority());
                File file = new File(activity.getFilesDir(), "images/attachment" + (i + 1) + ".png");
                assertTrue(streams.get(i).getPath().endsWith("attachment" + (i + 1) + ".png"));
                assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3));
            }

            // One of two image URLs cached: a single attachment goes as ACTION_SEND.
            content.getText().clear();
            // Numbering starts again at 1 on each send.
            content.getText().append(one + " " + absent);
            click(activity, R.id.tvSendMessage);
            send = sent();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath().endsWith("attachment1.png"));
        } finally {
            // Stops the server with no delay, even if an assertion failed.
            server.stop(0);
        }
    }
}
