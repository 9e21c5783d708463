/*
 * Holds the parent, the period and the two child views found by id, and runs as a Runnable on the
 * parent's message queue.
 */
package com.mitatra.stuffmerge.utilities;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Turns two images of the parent a step each period, in opposite directions, while the parent is
 * in a window; the first period after it leaves the window ends the loop.
 */
public class StarburstLooper implements Runnable {

    private static final float STEP_DEGREES = 30f;

    private View mParent;
    private int mPeriod;
    private View mFirst;
    private View mSecond;

    public StarburstLooper(View parent, int periodMs, int firstId, int secondId) {
        mParent = parent;
        mPeriod = periodMs;
        mFirst = parent.findViewById(firstId);
        mSecond = parent.findViewById(secondId);
    }

    public void start() {
        // A view not yet attached keeps posted actions until it is.
        mParent.post(this);
    }

    @Override
    public void run() {
        // No window token means the parent is detached. Returning without reposting ends the loop,
        // and start must be called again to resume it.
        if (mParent.getWindowToken() == null) return;
        ViewPropertyAnimator.animate(mFirst).rotationBy(STEP_DEGREES).setDuration(mPeriod).setInterpolator(new LinearInterpolator());
        ViewPropertyAnimator.animate(mSecond).rotationBy(-STEP_DEGREES).setDuration(mPeriod).setInterpolator(new LinearInterpolator());
        // Each run starts a 30-degree turn lasting one period and reposts itself after one period,
        // so the turns join into a steady spin. With a 1000 ms period that is 30 degrees a second,
        // or a full turn in 12 seconds.
        mParent.postDelayed(this, mPeriod);
    }
}
