/*
 * Fills in a splash dialog once its layout is inflated, with all work done in onFinishInflate and
 * the constructors only passing through. It tiles the paper background and appends the shortened
 * app version to the version label. It wires a close button that dismisses the Dialog kept in this
 * view's tag. It adds two video-tutorial links and, for non-pro users only, a buy link, each
 * starting with an icon-font glyph. Finally it spins the logo glyph around its vertical axis while
 * fading its text colour to the logo colour.
 */
package com.mitatra.stuffmerge.customViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.TypefaceSpan;
import com.mitatra.stuffmerge.utilities.Utilities;

public class SplashRelativeLayout extends RelativeLayout {

    public SplashRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SplashRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Drops everything from the last dot on, so "2.3.1" becomes "2.3" and "7" stays "7"; a null
     * package version gives an empty string.
     */
    private String parseVersion(Context context) {
        String version = "";
        String packageVersion = Utilities.getPackageVersion(context);
        if (packageVersion != null) {
            int lastDot = packageVersion.lastIndexOf('.');
            if (lastDot != -1)
                packageVersion = packageVersion.substring(0, lastDot);

            version += packageVersion;
        }

        return version;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if(!isInEditMode()) {
            LayerDrawable layerDrawable = (LayerDrawable) getBackground();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.paper);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            TextView tvVersion = (TextView)findViewById(R.id.tvVersion);

            // Keeps the label's inflated text and adds the version, e.g. "Version" becomes
            // "Version 2.3 ".
            String text = tvVersion.getText() + " " + parseVersion(getContext()) + " ";

            tvVersion.setText(text);

            TextView tvCloseDialog = (TextView)findViewById(R.id.btnCloseDialog);
            tvCloseDialog.setTypeface(MainActivity.mIconFontTypeFace);
            tvCloseDialog.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The host must have stored its Dialog in this view's tag; the tag is cleared
                    // before dismissing so this view no longer refers to the dialog.
                    final Dialog dialog = (Dialog) getTag();
                    setTag(null);
                    dialog.dismiss();
                }
            });

            TextView tvVideoTutorial = (TextView)findViewById(R.id.tvVideoTutorial);

            String youtube = getResources().getString(R.string.button_youtube);
            CharSequence cs = youtube + " " + getResources().getString(R.string.splash_video_tutorial);
            Spannable spannable2 = new SpannableString(cs);
            // The icon font covers only the glyph. The half-size span starts at 2 + glyph length,
            // so the space and the first character of the label stay full size; with a
            // one-character glyph the shrunk range begins at index 3.
            spannable2.setSpan(new TypefaceSpan(MainActivity.mIconFontTypeFace), 0, youtube.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable2.setSpan(new RelativeSizeSpan(0.5f), 2 + youtube.length(), spannable2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvVideoTutorial.setText(spannable2);
            tvVideoTutorial.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    Utilities.showYoutubeVideo((MainActivity)getContext(), "https://www.youtube.com/watch?v=d2Bt80B3NsU");
                }
            });

            TextView tvOcrVideoTutorial = (TextView) findViewById(R.id.tvOcrVideoTutorial);

            CharSequence cs3 = youtube + " " + getResources().getString(R.string.splash_ocr_video_tutorial);
            Spannable spannable3 = new SpannableString(cs3);
            spannable3.setSpan(new TypefaceSpan(MainActivity.mIconFontTypeFace), 0, youtube.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable3.setSpan(new RelativeSizeSpan(0.5f), 2 + youtube.length(), spannable3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvOcrVideoTutorial.setText(spannable3);
            tvOcrVideoTutorial.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    Utilities.showYoutubeVideo((MainActivity)getContext(), "https://www.youtube.com/watch?v=snAqLfiqUlk");
                }
            });

            TextView tvBuyPro = (TextView)findViewById(R.id.tvBuyPro);
            // GONE removes the buy link and also frees its space in the layout.
            if(MainActivity.mIsProVersion)
                tvBuyPro.setVisibility(GONE);
            else {
                String buypro = getResources().getString(R.string.button_buypro);
                CharSequence cs2 = buypro + " " + getResources().getString(R.string.splash_buypro);
                Spannable spannable4 = new SpannableString(cs2);
                spannable4.setSpan(new TypefaceSpan(MainActivity.mIconFontTypeFace), 0, buypro.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannable4.setSpan(new RelativeSizeSpan(0.5f), 2 + buypro.length(), spannable4.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvBuyPro.setText(spannable4);
                tvBuyPro.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Utilities.showGooglePlay((MainActivity)getContext(), true);
                    }
                });
            }


            TextView tvIcon = (TextView)findViewById(R.id.tvIcon);
            tvIcon.setTypeface(MainActivity.mIconFontTypeFace);

            // 1080 degrees is three full turns: the first three accelerate over 1500ms, and anim2
            // adds three more that decelerate over 1200ms.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(tvIcon, "rotationY", 0, 1080).setDuration(1500);
            anim1.setInterpolator(new AccelerateInterpolator());

            // Starting from the label's current colour means the colour fade begins without a
            // visible jump.
            int currentColor = tvIcon.getTextColors().getDefaultColor();
            int targetColor =  getResources().getColor(R.color.logo_color);

            ArgbEvaluator evaluator = new ArgbEvaluator();
            ObjectAnimator colorAnim = ObjectAnimator.ofObject(tvIcon, "textColor", evaluator, currentColor, targetColor).setDuration(1200);
            colorAnim.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator anim2 = ObjectAnimator.ofFloat(tvIcon, "rotationY", 0, 1080).setDuration(1200);
            anim2.setInterpolator(new DecelerateInterpolator());

            AnimatorSet spinAnimatorSet = new AnimatorSet();
            spinAnimatorSet.playSequentially(anim1, anim2);

            AnimatorSet logoAnimatorSet = new AnimatorSet();
            // The colour fade (1200ms) runs alongside the two-part spin (2700ms in total), so the
            // logo reaches its final colour while it is still spinning.
            logoAnimatorSet.playTogether(spinAnimatorSet, colorAnim);

            logoAnimatorSet.start();

        }
    }
}
