/*
 * Robolectric tests of the dialogs that appear when the drawer opens (intro, rating, buy-pro) and
 * of the app-info splash. Shared preferences written before launch set the show counters the
 * activity reads. open() delivers an ACTION_MAIN intent, runs the drawer animation to its end and
 * returns only the dialogs shown since its last call, tracked in mSeen. Any dialog left showing
 * keeps the drawer from closing, so each test closes its dialogs before close().
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatra.stuffmerge.customViews.RatingFrameLayout;
import com.mitatra.stuffmerge.customViews.SwipeFrameLayout;

import java.time.Duration;
import java.util.List;

import org.brickred.socialauth.android.SocialAuthError;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final AppHost mHost = new AppHost();
    /**
     * The activity reads these same private preferences, so values committed before launch()
     * decide which dialogs appear.
     */
    private final SharedPreferences mPrefs =
            mHost.mApp.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE);
    private MainActivity mActivity;
    private SwipeFrameLayout mDrawer;
    /**
     * How many entries of ShadowDialog.getShownDialogs() have already been handed out by open().
     */
    private int mSeen = 0;

    private void launch() {
        // Animations off, as a device may set them: the starbursts would keep the looper busy forever.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        // Setting the duration scale before launch means the scale is already zero when the
        // activity starts its animations.
        mActivity = mHost.launch();
        mDrawer = (SwipeFrameLayout) shadowOf(mActivity).getContentView();
    }

    private void seenIntro() {
        // With both entries set, opening the drawer shows no intro dialog, so open().get(0) is the
        // rating or buy-pro dialog.
        mPrefs.edit().putBoolean("IntroDialogShown", true).putString("1.0.0", "ok").commit();
    }

    private void animate() {
        // Advances the main looper clock by twice the drawer timeout so an open or close animation
        // fully completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SwipeFrameLayout.DRAWER_ANIMATION_TIMEOUT * 2));
    }

    /** Opens the drawer by the notification's ACTION_MAIN and returns the dialogs it showed. */
    private List<Dialog> open() {
        mHost.mActivity.newIntent(new Intent(Intent.ACTION_MAIN));
        animate();
        assertTrue(mDrawer.isDrawerOpened());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only the dialogs added since the previous call are returned.
        List<Dialog> added = shown.subList(mSeen, shown.size());
        mSeen = shown.size();
        return added;
    }

    private void close() {
        animate();
        mActivity.onBackPressed();
        animate();
        assertFalse(mDrawer.isDrawerOpened());
    }

    private static String kind(Dialog d) {
        // Tells dialogs apart by the button each one contains: rate us, buy, or neither for the
        // intro.
        return d.findViewById(R.id.btnRateUs) != null ? "rate" : d.findViewById(R.id.btnBuy) != null ? "buy" : "intro";
    }

    private static void closeDialog(Dialog d) {
        d.findViewById(R.id.btnCloseDialog).performClick();
        assertFalse(d.isShowing());
    }

    private Intent nextStarted() {
        return shadowOf(mHost.mApp).getNextStartedActivity();
    }

    @Test
    public void openingShowsDialogsThatLockTheDrawerUntilClosed() {
        // RatingShows 12 and BuyProShows 9 make both counters due on this opening.
        // IntroDialogShown alone still brings the intro, which then shows what's new and an empty
        // intro text.
        mPrefs.edit().putBoolean("IntroDialogShown", true).putInt("RatingShows", 12).putInt("BuyProShows", 9).commit();
        launch();
        List<Dialog> dialogs = open();
        assertEquals(3, dialogs.size());
        assertEquals("rate", kind(dialogs.get(0)));
        assertEquals("intro", kind(dialogs.get(1)));
        assertEquals("buy", kind(dialogs.get(2)));
        Dialog intro = dialogs.get(1);
        assertEquals(mActivity.getString(R.string.intro_whats_new),
                ((TextView) intro.findViewById(R.id.tvWhatsNew)).getText().toString());
        assertEquals("", ((TextView) intro.findViewById(R.id.tvIntro)).getText().toString());

        // While dialogs are showing, back does not close the drawer.
        mActivity.onBackPressed();
        animate();
        assertTrue(mDrawer.isDrawerOpened());
        for (Dialog d : dialogs) {
            assertTrue(d.isShowing());
            closeDialog(d);
        }
        close();
    }

    @Test
    public void ratingShowsOnTwelfthAndBuyProOnEveryNinthOpening() {
        launch();
        StringBuilder seen = new StringBuilder();
        for (int i = 1; i <= 18; i++) {
            for (Dialog d : open()) {
                seen.append(i).append(':').append(kind(d)).append(' ');
                closeDialog(d);
            }
            close();
        }
        assertEquals("1:intro 9:buy 12:rate 18:buy ", seen.toString());
        assertEquals(13, mPrefs.getInt("RatingShows", 0));
        assertEquals(1, mPrefs.getInt("BuyProShows", 0));
    }

    @Test
    public void appInfoShowsVersionTutorialsAndBuyPro() throws Exception {
        launch();
        mActivity.findViewById(R.id.tvInfo).performClick();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        String version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        // The expected label is the app_version string, a space, the versionName without its last
        // dot-separated part ("1.2.3" gives "1.2"), and a trailing space.
        assertEquals(mActivity.getString(R.string.app_version) + " " + version.substring(0, version.lastIndexOf('.')) + " ",
                ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());

        // the half-size label starts at its first letter
        for (int id : new int[] {R.id.tvVideoTutorial, R.id.tvOcrVideoTutorial, R.id.tvBuyPro}) {
            Spanned link = (Spanned) ((TextView) splash.findViewById(id)).getText();
            int half = link.getSpanStart(link.getSpans(0, link.length(), RelativeSizeSpan.class)[0]);
            assertFalse(Character.isLetter(link.charAt(half - 1)));
        }
        splash.findViewById(R.id.tvVideoTutorial).performClick();
        Intent video = nextStarted();
        splash.findViewById(R.id.tvOcrVideoTutorial).performClick();
        Intent ocrVideo = nextStarted();
        for (Intent i : new Intent[] {video, ocrVideo}) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertTrue(i.getDataString().startsWith("https://www.youtube.com/watch?v="));
        }
        // The two tutorial links point to different videos.
        assertFalse(video.getData().equals(ocrVideo.getData()));
        splash.findViewById(R.id.tvBuyPro).performClick();
        // Buy pro opens the store page of the package name plus ".pro".
        assertEquals("market://details?id=" + mActivity.getPackageName() + ".pro", nextStarted().getDataString());
        closeDialog(splash);
    }

    @Test
    public void ratingDialogRatesAndSharesOrReportsSignInFailure() {
        seenIntro();
        mPrefs.edit().putInt("RatingShows", 12).commit();
        launch();
        Dialog rating = open().get(0);
        RatingFrameLayout content = (RatingFrameLayout) rating.findViewById(R.id.llRatingWindow).getParent();
        // A sign-in error shows a toast containing the error message and leaves the dialog open.
        content.onError(new SocialAuthError("denied"));
        assertEquals(mActivity.getString(R.string.social_auth_failed, "denied"), ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isShowing());

        LinearLayout social = (LinearLayout) rating.findViewById(R.id.llSocialButtons);
        assertEquals(2, social.getChildCount());
        // The first of the two social buttons posts a status, toasts, and dismisses the dialog.
        social.getChildAt(0).performClick();
        assertEquals(mActivity.getString(R.string.social_status_updated, "twitter"), ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());

        close();
        // The counter moved on when the dialog was shown, so it is set back to 12 to make the
        // rating dialog appear again.
        mPrefs.edit().putInt("RatingShows", 12).commit();
        rating = open().get(0);
        // Rate us opens the app's own store page and dismisses the dialog.
        rating.findViewById(R.id.btnRateUs).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + mActivity.getPackageName(), store.getDataString());
        assertFalse(rating.isShowing());
    }

    @Test
    public void buyProDialogOpensProStorePage() {
        seenIntro();
        mPrefs.edit().putInt("BuyProShows", 9).commit();
        launch();
        Dialog buyPro = open().get(0);
        assertEquals("buy", kind(buyPro));
        // Buy opens the pro store page and dismisses the dialog.
        buyPro.findViewById(R.id.btnBuy).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + mActivity.getPackageName() + ".pro", store.getDataString());
        assertFalse(buyPro.isShowing());
    }
}
