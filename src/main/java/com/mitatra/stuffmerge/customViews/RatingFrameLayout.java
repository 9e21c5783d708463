/*
 * Shows a rating prompt inside a dialog, with a rate button that opens the store listing and
 * social buttons that post a share message as a status update once a provider's sign-in completes.
 * Every constructor calls init, which registers Twitter (with its callback address) and LinkedIn
 * with the SocialAuth adapter. onFinishInflate lets the adapter fill the social button row and
 * then restyles each button with a font icon. The hosting Dialog must be stored in this view's tag
 * before the close button, the rate button or a successful post calls dismiss. The context must be
 * MainActivity, because the sign-in and posting callbacks use it to return to the UI thread.
 */
package com.mitatra.stuffmerge.customViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatra.stuffmerge.IconicFontDrawable;
import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.utilities.StarburstLooper;
import com.mitatra.stuffmerge.utilities.Utilities;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class RatingFrameLayout extends FrameLayout implements DialogListener, View.OnClickListener{
    /**
     * Right margin in pixels placed between social buttons; the last button gets none.
     */
    private static final int SOCIAL_ICON_GAP = 65;
    /**
     * Fraction of the measured icon width used as padding on every side, e.g. a 100px-wide icon
     * gets 20px padding.
     */
    private static final float SOCIAL_ICON_PADDING_PERCENTAGE = 0.2f;

    private static final String TWITTER_CALLBACK = "http://www.app-site.example/twitter/callback";

    /**
     * This view is the adapter's DialogListener, so sign-in outcomes arrive in onComplete,
     * onError, onCancel and onBack below.
     */
    private SocialAuthAdapter mSocialAdapter = null;

    public RatingFrameLayout(Context context) {
        super(context);
        init();
    }

    public RatingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private View.OnClickListener mOnClickCloseDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Requires the host to have put its Dialog in the tag. Clearing the tag first drops this
     * view's reference to the dialog before it is dismissed.
     */
    private void dismiss() {
        //The hosting dialog is stored in the tag
        final Dialog dialog = (Dialog) getTag();
        setTag(null);
        dialog.dismiss();
    }

    /**
     * The drawable id given with each provider is what the loop in onFinishInflate later compares
     * against each button's tag to pick a font icon.
     */
    private void init() {
        mSocialAdapter = new SocialAuthAdapter(this);

        //Twitter
        mSocialAdapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
        // Only Twitter is given a sign-in callback address; LinkedIn is registered with just its
        // icon.
        mSocialAdapter.addCallBack(SocialAuthAdapter.Provider.TWITTER, TWITTER_CALLBACK);


        mSocialAdapter.addProvider(SocialAuthAdapter.Provider.LINKEDIN, R.drawable.linkedin);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor only the plain inflated layout is shown; all casting, styling,
        // adapter setup and animation below run on a device only.
        if(!isInEditMode()) {
            View llRatingWindow = findViewById(R.id.llRatingWindow);
            // The window background must be a LayerDrawable holding a bitmap layer with id paper;
            // repeat tiling fills the window with that texture instead of stretching it.
            LayerDrawable layerDrawable = (LayerDrawable) llRatingWindow.getBackground();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.paper);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            TextView btnCloseDialog = (TextView) findViewById(R.id.btnCloseDialog);
            btnCloseDialog.setTypeface(MainActivity.mIconFontTypeFace);

            btnCloseDialog.setOnClickListener(mOnClickCloseDialogListener);

            Button btnRateUs = (Button) findViewById(R.id.btnRateUs);
            btnRateUs.setOnClickListener(this);

            //Load social network buttons
            LinearLayout llSocialButtons = (LinearLayout) findViewById(R.id.llSocialButtons);
            // After enable, the loop casts every child of the row to ImageView and its tag to
            // Integer, so the row must hold only such buttons.
            mSocialAdapter.enable(llSocialButtons);
            int childs = llSocialButtons.getChildCount();
            for (int i = 0; i < childs; i++) {
                ImageView imgSocialButton = (ImageView) llSocialButtons.getChildAt(i);
                int tag = (Integer) imgSocialButton.getTag();

                // -1 marks a tag with no matching font icon, and that button keeps the image the
                // adapter gave it.
                int socialFontIcon = -1;
                if(tag == R.drawable.facebook)
                    socialFontIcon = R.string.social_facebook;
                else if(tag == R.drawable.twitter)
                    socialFontIcon = R.string.social_twitter;
                else if(tag == R.drawable.linkedin)
                    socialFontIcon = R.string.social_linkedin;

                if(socialFontIcon != -1) {
                    Spannable spannable = Utilities.createIconicSpannable(llSocialButtons.getContext(), getResources().getString(socialFontIcon), MainActivity.mIconFontTypeFace, R.style.SocialIconText);
                    IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(llSocialButtons.getContext(), spannable);

                    imgSocialButton.setImageDrawable(iconicFontDrawable);
                    imgSocialButton.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                imgSocialButton.setBackgroundResource(R.drawable.selector);

                // Copying the existing params into MarginLayoutParams keeps width and height, and
                // wrapping them in LinearLayout.LayoutParams makes them fit the row's layout type.
                if (i < childs - 1) {
                    ViewGroup.LayoutParams layoutParams = imgSocialButton.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                    marginLayoutParams.setMargins(0, 0, SOCIAL_ICON_GAP, 0);
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(marginLayoutParams);
                    imgSocialButton.setLayoutParams(layout);
                }

                //Measure early so the padding can be derived from the icon width
                imgSocialButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int width = imgSocialButton.getMeasuredWidth();
                int padding = (int) (width * SOCIAL_ICON_PADDING_PERCENTAGE);
                imgSocialButton.setPadding(padding, padding, padding, padding);
            }


            //Quotation marks use the icon font
            TextView txtQuotationLeft = (TextView) findViewById(R.id.txtQuotationLeft);
            txtQuotationLeft.setTypeface(MainActivity.mIconFontTypeFace);
            TextView txtQuotationRight = (TextView) findViewById(R.id.txtQuotationRight);
            txtQuotationRight.setTypeface(MainActivity.mIconFontTypeFace);

            //Start starburst animation
            final StarburstLooper looper = new StarburstLooper(this, 1000, R.id.imgStarBurst1, R.id.imgStarBurst2);
            looper.start();
        }
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onComplete(Bundle values) {
        // Runs after a provider sign-in succeeds; the post happens on the UI thread, and its
        // result goes to MessageListener.
        final MainActivity activity = (MainActivity)getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSocialAdapter.updateStatus(activity.getString(R.string.social_share_message), new MessageListener(), true);
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(SocialAuthError error) {
        // Signing out the current provider makes the next tap start a fresh sign-in instead of
        // reusing a failed session; the toast shows the library's error message.
        final MainActivity activity = (MainActivity)getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSocialAdapter.getCurrentProvider() != null)
                    mSocialAdapter.signOut(activity, mSocialAdapter.getCurrentProvider().getProviderId());
                Toast.makeText(activity, activity.getString(R.string.social_auth_failed, error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The rate button opens the store page (with false as the helper's flag) and then closes
        // the dialog.
        Utilities.showGooglePlay((MainActivity)getContext(), false);
        dismiss();
    }

    /**
     * Receives the outcome of the status update started in onComplete.
     */
    private final class MessageListener implements SocialAuthListener<Integer> {

        @Override
        public void onError(SocialAuthError error) {
            final MainActivity activity = (MainActivity)getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSocialAdapter.getCurrentProvider() != null)
                        mSocialAdapter.signOut(activity, mSocialAdapter.getCurrentProvider().getProviderId());
                    Toast.makeText(activity, activity.getString(R.string.social_auth_failed, error.getMessage()), Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onExecute(final String provider, final Integer status) {
            final MainActivity activity = (MainActivity)getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 200, 201 and 204 are the HTTP success codes OK, Created and No Content. On
                    // success the dialog closes; any other code only shows a failure toast and
                    // leaves the dialog open.
                    if (status == 200 || status == 201 || status == 204) {
                        Toast.makeText(activity, activity.getString(R.string.social_status_updated, provider), Toast.LENGTH_LONG).show();
                        RatingFrameLayout.this.dismiss();
                    } else
                        Toast.makeText(activity, activity.getString(R.string.social_status_failed), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
