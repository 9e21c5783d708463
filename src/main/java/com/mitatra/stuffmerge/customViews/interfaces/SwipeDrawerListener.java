/*
 * Reports drawer animation start and finish, each with the drawer's new opened state.
 */
package com.mitatra.stuffmerge.customViews.interfaces;

public interface SwipeDrawerListener
{
  void onSwipeDrawerStarted(boolean drawerOpened);
  void onSwipeDrawerFinished(boolean drawerOpened);
}
