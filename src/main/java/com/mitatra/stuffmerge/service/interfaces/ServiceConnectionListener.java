/*
 * Listener for the two events a ServiceConnection gets: connected, with the binder, and
 * disconnected.
 */
package com.mitatra.stuffmerge.service.interfaces;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Both calls pass on what the connection to MainService was told.
 */
public interface ServiceConnectionListener
{
  void onServiceConnected(ComponentName name, IBinder service);
  void onServiceDisconnected(ComponentName name);
}
