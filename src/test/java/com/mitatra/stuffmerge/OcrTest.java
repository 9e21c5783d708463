/*
 * Tests the shared-image path: MainActivity receives an image by ACTION_SEND, asks a crop activity
 * for a result, and turns the text found in the cropped picture into a card. The test plays the
 * crop app itself. It writes a PNG to the output URI the request carries, returns RESULT_OK, and
 * waits for the toast that ends OCR. Without a crop app the task is sent back instead.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.mitatra.stuffmerge.adapters.ClipBoardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    private static final Uri IMAGE = Uri.parse("content://media/external/images/1");
    private final AppHost mHost = new AppHost();

    private static Intent share() {
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, IMAGE);
    }

    /**
     * Registers a crop activity for the exact intent the app is expected to build; the second test
     * also covers the case where none is registered.
     */
    private void addCropApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.gallery";
        info.activityInfo.name = "org.example.gallery.Crop";
        shadowOf(mHost.mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setDataAndType(IMAGE, "image/png"), info);
    }

    /**
     * Discards other started-for-result intents until a crop request appears, and returns null
     * once the queue is empty.
     */
    private static ShadowActivity.IntentForResult cropRequest(Activity activity) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null
                && !"com.android.camera.action.CROP".equals(request.intent.getAction())) {
        }
        return request;
    }

    /** Answers the crop request as a crop app would, then waits for the OCR result toast. */
    private String crop(Activity activity, String text) throws Exception {
        ShadowActivity.IntentForResult request = cropRequest(activity);
        assertEquals("org.example.gallery.Crop", request.intent.getComponent().getClassName());
        Uri output = request.intent.getParcelableExtra("output");
        assertEquals(StuffMergeContentProvider.CONTENT_URI, output);
        // A 600 by 120 white image with 56-point black text at baseline 80 gives tesseract one
        // clear line; an empty string leaves the image blank.
        BufferedImage image = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 120);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 56));
        g.drawString(text, 20, 80);
        g.dispose();
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            ImageIO.write(image, "png", out);
        }
        // The result carries no data, so the image has to be read back from the provider URI
        // written above.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        String progress = activity.getString(R.string.notif_ocr_in_progress);
        // OCR finishes only as real time passes, so the loop sleeps 50 ms between main-looper
        // idles. It stops once the latest toast is no longer the in-progress text, giving up after
        // 60 s.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!progress.equals(ShadowToast.getTextOfLatestToast())) {
                break;
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sharedImageIsCroppedAndItsTextBecomesACard() throws Exception {
        addCropApp();
        MainActivity activity = mHost.launch(share());
        assertEquals(activity.getString(R.string.notif_ocr_all_done), crop(activity, "Guten Morgen Welt"));
        ClipBoardData card = (ClipBoardData) mHost.pager().getCurrentClipBoardView().getAdapter().getItem(0);
        assertEquals("Guten Morgen Welt", card.getText().toString());
    }

    @Test
    public void blankImageFindsNoTextAndNoCropAppSendsTaskBack() throws Exception {
        MainActivity activity = mHost.launch();
        // The launch itself sends the task back; the host brings it forward again.
        ReflectionHelpers.setField(shadowOf(activity), "isTaskMovedToBack", false);
        // Without a crop app, the share makes no crop request and moves the task back.
        mHost.mActivity.newIntent(share());
        mHost.idle();
        assertNull(cropRequest(activity));
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        addCropApp();
        mHost.mActivity.newIntent(share());
        mHost.idle();
        // A blank image yields the no-string-found toast and adds no card.
        assertEquals(activity.getString(R.string.notif_ocr_no_string_found), crop(activity, ""));
        assertTrue(mHost.pager().isEmpty());
    }
}
