/*
 * Slides the layout to the left with an overshoot animation so that, when collapsed, only a strip
 * as wide as the threshold stays on screen. collapse posts its work to the view's message queue so
 * that getWidth is read after layout; the posted task animates only when the requested state or
 * the current width differs from what it last applied, so a width change re-collapses to the new
 * offset.
 */
package com.mitatra.stuffmerge.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Layout that slides out to the left, leaving a strip of the threshold width visible
 */
public class CollapsibleRelativeLayout extends RelativeLayout {

	public static final int COLLAPSE_ANIMATION_TIME = 500;

	/**
	 * Width and collapse state last applied by the posted task in collapse.
	 */
	private int mWidth = 0;
	private int mThreshold = 0;
	private boolean mIsCollapsed = false;
	
	/**
	 * A tension of 1.3 makes the slide pass its target slightly before settling.
	 */
	private final Interpolator mInterpolator = new OvershootInterpolator(1.3f);
	
	public CollapsibleRelativeLayout(Context _context) {
		super(_context);
	}

	public CollapsibleRelativeLayout(Context _context, AttributeSet _attrs, int _defStyle) {
		super(_context, _attrs, _defStyle);
	}

	public CollapsibleRelativeLayout(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	public void setThreshold(int _threshold){
		
		mThreshold = _threshold;
	}
	
	public boolean isCollapsed(){
		
		return mIsCollapsed;
	}
	
	/**
	 * Starts collapse/restore animation
	 */
	public void collapse(final boolean _isCollapse, final boolean _isAnimate){

		post(new Runnable() {
			
			@Override
			public void run() {
				int collapseAnimationTime = COLLAPSE_ANIMATION_TIME;
				
				int width = getWidth();
				
				if (mIsCollapsed != _isCollapse || mWidth != width) {
					mWidth = width;
					mIsCollapsed = _isCollapse;
					if (_isCollapse){
						// Example: width 400 and threshold 40 give translationX -360, leaving 40
						// pixels visible; a duration of 0 applies the move at once.
						ViewPropertyAnimator.animate(CollapsibleRelativeLayout.this).translationX(-getWidth() + mThreshold)
					            .setInterpolator(mInterpolator)
					            .setDuration(_isAnimate ? collapseAnimationTime : 0);
					} else {
						ViewPropertyAnimator.animate(CollapsibleRelativeLayout.this).translationX(0)
					            .setInterpolator(mInterpolator)
					            .setDuration(_isAnimate ? collapseAnimationTime : 0);
					}
				}
			}
		});
	}
}
