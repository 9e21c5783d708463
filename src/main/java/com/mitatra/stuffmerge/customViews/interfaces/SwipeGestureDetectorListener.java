/*
 * Receives one callback for each detected swipe direction: top, right, left or bottom.
 */
package com.mitatra.stuffmerge.customViews.interfaces;

public interface SwipeGestureDetectorListener
{
  public void onSwipeTop();
  public void onSwipeRight();
  public void onSwipeLeft();
  public void onSwipeBottom();
}
