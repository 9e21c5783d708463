/*
 * Receives key codes and events that an edit text gets before the input method.
 */
package com.mitatra.stuffmerge.customViews.interfaces;

import android.view.KeyEvent;

public interface ImeEditTextListener
{
  void onEditTextKeyPreIme(int keyCode, KeyEvent event);
}
