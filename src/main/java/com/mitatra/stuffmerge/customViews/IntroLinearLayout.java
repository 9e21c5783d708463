/*
 * Fills the intro dialog's content: an intro line with a video tutorial link for non-pro users on
 * first run, and a What's new text once per app version, both tracked in the app's private
 * SharedPreferences. The static checks let the caller decide whether to open the dialog;
 * onFinishInflate fills the views and marks each shown part as seen at once, so the same check
 * returns false afterwards. The hosting Dialog must be stored as this view's tag, since dismiss
 * casts the tag to Dialog.
 */
package com.mitatra.stuffmerge.customViews;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.TypefaceSpan;
import com.mitatra.stuffmerge.utilities.Utilities;

/**
 * Control that represents IntroDialog form. This class is used as base
 * for Help instruction and What's new notification.
 */
public class IntroLinearLayout extends LinearLayout {

	/**
	 * Boolean preference set to true once the intro part has been shown.
	 */
	private static final String INTRO_DIALOG_SHOWN_KEY = "IntroDialogShown";

	public IntroLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IntroLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntroLinearLayout(Context context) {
		super(context);
	}
	
	private void dismiss(){
		
		// The tag is cleared before dismissing so this view stops referring to the dialog.
		Dialog dialog = (Dialog)getTag();
		setTag(null);
		dialog.dismiss();
	}
	
	public static boolean needToShow(Context _context){
		// && binds tighter than ||, so this reads (not pro and intro pending) or What's new
		// pending; a pending What's new makes it true for pro users too.
		return
		!MainActivity.mIsProVersion && 
			needIntroShow(_context) ||
			needWhatsNewShow(_context);
	}
	
	public static boolean needWhatsNewShow(Context _context){
		String fullVersionName = Utilities.getPackageVersion(_context);
		SharedPreferences sharedPref = _context.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE);
		// One preference entry is stored under each full version name; no entry for the current
		// name means What's new is pending, and an unknown version name counts as not pending.
		return (fullVersionName == null) ? 
			false : sharedPref.getString(fullVersionName, null) == null; 
	}
	
	public static boolean needIntroShow(Context _context){
		SharedPreferences sharedPref = _context.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE);
		return !MainActivity.mIsProVersion && !sharedPref.getBoolean(INTRO_DIALOG_SHOWN_KEY, false);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// In the layout editor the preference reads and background casts are skipped.
		if (isInEditMode()) return;
		
		final Context context = getContext();
		// The background must be a LayerDrawable whose paper layer is a BitmapDrawable, otherwise
		// these casts fail; that bitmap is then tiled in both directions.
		LayerDrawable drawable = (LayerDrawable) getBackground();
		BitmapDrawable paperDrawable = (BitmapDrawable) drawable.findDrawableByLayerId(R.id.paper);
		SharedPreferences sharedPref = context.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE);
		
		paperDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		// The intro is marked as shown in preferences as soon as its text is filled in, so it
		// appears on one inflation only.
		if (needIntroShow(context)){
			TextView textView = (TextView) findViewById(R.id.tvIntro);
			String youtubeFontIcon = getResources().getString(R.string.button_youtube);
			Spannable spanText = new SpannableString(youtubeFontIcon + " " + getResources().getString(R.string.intro_video_tutorial));
			// The icon glyph gets the icon typeface; the half-size span starts two characters past
			// the icon, e.g. for a one-character icon it runs from index 3 to the end.
			spanText.setSpan(new TypefaceSpan(MainActivity.mIconFontTypeFace), 0, youtubeFontIcon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spanText.setSpan(new RelativeSizeSpan(0.5f), youtubeFontIcon.length() + 2, spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			textView.setText(spanText);

			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View _v) {
					// Tapping the intro line opens the video tutorial and closes the dialog.
					Utilities.showYoutubeVideo((MainActivity)context, "https://www.youtube.com/watch?v=VIDEO_ID");
					dismiss();
				}
			});			
			
			// mark dialog as already shown
			sharedPref.edit().putBoolean(INTRO_DIALOG_SHOWN_KEY, true).commit();
		}

		// The current version name is recorded before the text is filled, so needWhatsNewShow
		// returns false for this version from then on.
		if (needWhatsNewShow(context)){
			
			// mark What's new as shown for this version
			sharedPref.edit().putString(Utilities.getPackageVersion(context), "ok").commit();
			
			TextView textView = (TextView) findViewById(R.id.tvWhatsNew);
			textView.setText(getResources().getString(R.string.intro_whats_new));
		}
		
		// The close button's label is a glyph from the icon font.
		TextView btn = (TextView) findViewById(R.id.btnCloseDialog);
		btn.setTypeface(MainActivity.mIconFontTypeFace);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
