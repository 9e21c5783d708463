package com.mitatra.stuffmerge.customViews.interfaces;

/**
 * Drag start, move and finish each report the touch position on the screen.
 */
public interface DragableLayoutListener
{
  void onFinishDrag(float x, float y);
  void onDragging(float x, float y);
  void onStartDrag(float x, float y);
}
