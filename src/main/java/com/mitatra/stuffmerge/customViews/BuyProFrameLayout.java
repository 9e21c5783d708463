/*
 * A pop-up panel offering the paid version, which wires its own controls once inflated from XML.
 * The hosting Dialog must be stored as this view's tag, because both the buy and the close
 * handlers dismiss it through that tag. Buying opens the store through MainActivity before
 * dismissing. The inflated layout must provide every view id looked up below, with the matching
 * widget and drawable types.
 */
package com.mitatra.stuffmerge.customViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.utilities.StarburstLooper;
import com.mitatra.stuffmerge.utilities.Utilities;

public class BuyProFrameLayout extends FrameLayout 
{
	public BuyProFrameLayout (Context context) 
	{
		super(context);
	}

	public BuyProFrameLayout (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BuyProFrameLayout (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);			
	}
	
	/**
	 * Casts the context to MainActivity, so this view only works when inflated by that activity.
	 */
	private OnClickListener mOnClickBuyButtonListener = new OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			MainActivity mainActivity = (MainActivity)getContext();
			Utilities.showGooglePlay(mainActivity, true);	
			dismiss();
		}
	};
	
	private OnClickListener mOnClickCloseDialogListener = new OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			dismiss();
		}
	};
	
	/**
	 * Reads the Dialog that the caller put in the tag and clears the tag before dismissing, so the
	 * layout no longer holds the dialog.
	 */
	private void dismiss()
	{
		Dialog dialog = (Dialog)getTag();
		setTag(null);
		dialog.dismiss();
	}

	@Override
	protected void onFinishInflate() 
	{
	    super.onFinishInflate();

	    // The layout editor preview has no MainActivity font or real resources to wire, so setup
	    // stops here.
	    if (isInEditMode())
	    	return;
	    
	    View llRatingWindow = findViewById(R.id.llRatingWindow);

	    // The background must be a LayerDrawable whose paper layer is a BitmapDrawable; the bitmap
	    // is tiled in both directions rather than stretched.
	    LayerDrawable backgroundDrawable = (LayerDrawable)llRatingWindow.getBackground();
	    BitmapDrawable paperDrawable = (BitmapDrawable)backgroundDrawable.findDrawableByLayerId(R.id.paper);
	    paperDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

	    TextView btnCloseDialog = (TextView)findViewById(R.id.btnCloseDialog); 
	    btnCloseDialog.setTypeface(MainActivity.mIconFontTypeFace);	    
	    btnCloseDialog.setOnClickListener(mOnClickCloseDialogListener);
	    
	    Button btnBuy = (Button)findViewById(R.id.btnBuy); 
	    btnBuy.setOnClickListener(mOnClickBuyButtonListener);

	    TextView txtQuotLeft = (TextView)findViewById(R.id.txtQuotationLeft);
	    txtQuotLeft.setTypeface(MainActivity.mIconFontTypeFace);
	    
	    TextView txtQuotRight = (TextView)findViewById(R.id.txtQuotationRight);
	    txtQuotRight.setTypeface(MainActivity.mIconFontTypeFace);

	    // Runs the starburst animation over the two starburst images for as long as the panel
	    // exists.
	    StarburstLooper looper = new StarburstLooper(this, 1000, R.id.imgStarBurst1, R.id.imgStarBurst2);
        looper.start();
	}	
}
