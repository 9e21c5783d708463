/*
 * Watches touches passing through dispatchTouchEvent and reports drag start, movement and finish
 * to a listener in raw screen coordinates, without consuming anything: every event still goes to
 * the superclass, so children keep receiving touches. A small state machine keeps a press that
 * never moves from producing any drag callbacks. Tracking is skipped while disabled through
 * setIsEnabled or while no listener is set.
 */
package com.mitatra.stuffmerge.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mitatra.stuffmerge.customViews.interfaces.DragableLayoutListener;

/**
 * Control for tracking dragging of the view
 */
public class DragableRelativeLayout extends RelativeLayout {

	public static final int STATE_START_DRAGGING = 0;
	public static final int STATE_FINISH_DRAGGING = 1;
	public static final int STATE_IS_DRAGGING = 2;
	
	private boolean mIsEnabled = true;
	/**
	 * Starts as finished so an up or cancel with no prior down and move reports nothing.
	 */
	private int mDraggState = STATE_FINISH_DRAGGING;
	private DragableLayoutListener mDragableLayoutListener = null;
	
	public DragableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DragableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragableRelativeLayout(Context context) {
		super(context);
	}
	
	public void setDragableLayoutListener(DragableLayoutListener _dragableLayoutListener){
		
		mDragableLayoutListener = _dragableLayoutListener;
	}
	
	public void setIsEnabled(boolean _isEnabled){
		
		mIsEnabled = _isEnabled;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent _event) {

		if (mIsEnabled && mDragableLayoutListener != null){	
			
			// Raw coordinates are screen-relative, so they stay consistent even if this layout
			// moves during the drag.
			float x = _event.getRawX();
			float y = _event.getRawY();
		            
			switch (_event.getAction()){
				case MotionEvent.ACTION_DOWN:
					mDraggState = STATE_START_DRAGGING;
					break;
				case MotionEvent.ACTION_MOVE:
					// The first move after a down fires onStartDrag once; every move, that first
					// one included, then fires onDragging.
					if (mDraggState == STATE_START_DRAGGING){
						mDraggState = STATE_IS_DRAGGING;
						mDragableLayoutListener.onStartDrag(x, y);
					}
					mDragableLayoutListener.onDragging(x, y);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// onFinishDrag fires only if at least one move happened; cancel ends a drag
					// the same way as up.
					if (mDraggState == STATE_IS_DRAGGING){
						mDragableLayoutListener.onFinishDrag(x, y);
					}
					mDraggState = STATE_FINISH_DRAGGING;
		        	break;
			}
		}
		return super.dispatchTouchEvent(_event);
	}
}
