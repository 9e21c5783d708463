package com.mitatra.stuffmerge.customViews.interfaces;

/**
 * Drag start and move report positions; finish reports the total shift.
 */
public interface DragableLayoutListener
{
  void onFinishDrag(float xShift, float yShift);
  void onDragging(float x, float y);
  void onStartDrag(float x, float y);
}
