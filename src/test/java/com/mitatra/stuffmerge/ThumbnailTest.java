/*
 * Tests the thumbnails the card grid draws for links. Cards are shared in as text holding URLs on
 * a local HTTP server, and each row's ProgressImageControl must come to show a bitmap. Pictures
 * come from the download, which the photo cache keeps with its MIME type. Other types and plain
 * text leave a symbol or letter in the adapter's mThumbnailGenerator text view, which is read here
 * by reflection.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.mitatra.stuffmerge.customViews.ClipBoardGridView;
import com.mitatra.stuffmerge.customViews.ClipBoardViewPager;
import com.mitatra.stuffmerge.customViews.ProgressImageControl;
import com.mitatra.stuffmerge.utilities.PhotoCache;
import com.mitatra.stuffmerge.utilities.UrlDownloader;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {
    private final AppHost mHost = new AppHost();
    private HttpServer mServer;

    /** Serves a PNG for *.png, and audio, video, pdf or html bodies by the path's extension; /slow* after 1.5 s. */
    static HttpServer serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 200 by 200 PNG is encoded up front and served for every .png path.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, and the tests read it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                Thread.sleep(path.startsWith("/slow") ? 1500 : 0);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg"
                    : path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".pdf") ? "application/pdf" : "text/html";
            byte[] body = path.endsWith(".png") ? png.toByteArray() : "<html>data</html>".getBytes();
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A thread pool lets other requests be answered while a /slow request sleeps.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    @After
    public void stop() {
        // Each test starts its own server into mServer.
        mServer.stop(0);
    }

    /** Shares the text in as a card and waits until its thumbnail shows a bitmap. */
    private void addCard(ClipBoardGridView grid, String text) throws Exception {
        mHost.mActivity.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
        // A shared card is taken to be appended, so its row sits at the last position.
        int position = grid.getCount() - 1;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            mHost.idle();
            // A position maps to a child index by subtracting the first visible position. A row
            // off screen gives null, and the loop keeps waiting for up to 20 s.
            View row = grid.getChildAt(position - grid.getFirstVisiblePosition());
            ProgressImageControl image = row == null ? null : (ProgressImageControl) row.findViewById(R.id.imgThumb);
            if (image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable) {
                assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
                return;
            }
        }
        throw new AssertionError("no thumbnail for " + text);
    }

    /** What the adapter last drew as a letter or symbol: LEGACY graphics keep no drawn text. */
    private static String symbol(ClipBoardGridView grid) {
        return ((TextView) ReflectionHelpers.getField(grid.getAdapter(), "mThumbnailGenerator")).getText().toString();
    }

    @Test
    public void urlContentBecomesPictureOrSymbolAndPlainTextItsLetter() throws Exception {
        mServer = serve();
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        MainActivity activity = mHost.launch();
        ClipBoardViewPager pager = mHost.pager();
        ClipBoardGridView grid = pager.getCurrentClipBoardView();

        addCard(grid, "look " + base + "/cat.png");
        // An image card leaves the generator's text empty.
        assertEquals("", symbol(grid));
        // The download is kept in the cache pool named ClipBoardGridControl, keyed by the exact
        // URL, together with the server's content type.
        UrlDownloader.UrlData cached = PhotoCache.getPhotoCachePool("ClipBoardGridControl").getDataByUrl(base + "/cat.png");
        assertEquals("image/png", cached.getMimeType());
        assertNotNull(cached.getData());
        addCard(grid, base + "/song.mp3");
        // Audio and video links get their own symbol strings instead of a picture.
        assertEquals(activity.getString(R.string.thumbnail_audio), symbol(grid));
        addCard(grid, base + "/clip.mp4");
        assertEquals(activity.getString(R.string.thumbnail_video), symbol(grid));

        // Each group starts with an image: measuring the grid rebinds its first row.
        pager.setCurrentItem(1);
        grid = pager.getCurrentClipBoardView();
        addCard(grid, "again " + base + "/cat.png");
        addCard(grid, base + "/doc.pdf");
        assertEquals(activity.getString(R.string.thumbnail_application), symbol(grid));
        addCard(grid, base + "/page.html");
        assertEquals(activity.getString(R.string.thumbnail_link), symbol(grid));

        activity.findViewById(R.id.tvRemoveAllItems).performClick();
        // Item 0 of the confirmation list is the choice that clears the group, as the count check
        // shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(0, grid.getCount());
        addCard(grid, "  plain words");
        // The leading spaces are skipped and the first letter is shown in upper case, so "  plain
        // words" gives P.
        assertEquals("P", symbol(grid));
    }

    @Test
    public void aRebindWhileASecondLinkLoadsNeitherRepeatsNorWipesAPicture() throws Exception {
        mServer = serve();
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mHost.launch();
        ClipBoardGridView grid = mHost.pager().getCurrentClipBoardView();
        // The card holds two image links, the second served after 1.5 s. Adding another card
        // rebinds the first row while that slow link may still be loading.
        addCard(grid, "two pictures " + base + "/blue.png " + base + "/slow-green.png");
        addCard(grid, "another card");
        ProgressImageControl image = (ProgressImageControl) grid.getChildAt(0).findViewById(R.id.imgThumb);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // the slow link arrives once, and a second fetch of it would arrive 1.5 s after the rebind
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            mHost.idle();
        }
        // After both links have had time to arrive, the row's tag must read 2.
        assertEquals(2, image.getTag());
    }
}
