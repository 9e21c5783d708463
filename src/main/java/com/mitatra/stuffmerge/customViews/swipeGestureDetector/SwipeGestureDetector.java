/*
 * Wraps a GestureDetector and turns each finished fling into one of four swipe callbacks on the
 * listener. The owner feeds every touch event through onTouchEvent. The fling's direction comes
 * from the larger of its horizontal and vertical travel, and it counts only when both travel and
 * speed exceed SwipeFrameLayout's thresholds.
 */
package com.mitatra.stuffmerge.customViews.swipeGestureDetector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mitatra.stuffmerge.customViews.SwipeFrameLayout;
import com.mitatra.stuffmerge.customViews.interfaces.SwipeGestureDetectorListener;

/**
 * Reports a fling longer and faster than SwipeFrameLayout's thresholds as a swipe along its main axis.
 */
public class SwipeGestureDetector {

    private SwipeGestureDetectorListener mListener;
    private GestureDetector mGestureDetector;

    public SwipeGestureDetector(Context context, SwipeGestureDetectorListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With no starting event, no distance can be measured.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Ties go to the vertical branch. Example: dx of -150 and dy of 40 is horizontal,
                // so it becomes a left swipe if it passes the thresholds.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (!isSwipe(dx, velocityX)) return false;
                    if (dx > 0) {
                        mListener.onSwipeRight();
                    } else {
                        mListener.onSwipeLeft();
                    }
                } else {
                    if (!isSwipe(dy, velocityY)) return false;
                    if (dy > 0) {
                        mListener.onSwipeBottom();
                    } else {
                        mListener.onSwipeTop();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Both comparisons are strict and use magnitudes, so the sign of the direction plays no part
     * here.
     */
    private static boolean isSwipe(float distance, float velocity) {
        return Math.abs(distance) > SwipeFrameLayout.SWIPE_THRESHOLD
                && Math.abs(velocity) > SwipeFrameLayout.SWIPE_VELOCITY_THRESHOLD;
    }

    /**
     * @return whether the detector took the event: a down, or a fling reported as a swipe
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
