/*
 * Tracks whether the activity's binding to MainService is active and forwards connect and
 * disconnect callbacks to an optional listener. MainService.startService reads isServiceBound to
 * avoid binding twice, and stopService unbinds only when it is true, then calls onServiceUnbound.
 */
package com.mitatra.stuffmerge.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mitatra.stuffmerge.service.interfaces.ServiceConnectionListener;

public class StuffMergeServiceConnection implements ServiceConnection{

	private boolean mServiceBound = false;
    private ServiceConnectionListener mServiceConnectionListener = null;
    
    /**
     * The listener may be null; the callbacks then only update the flag.
     */
    public StuffMergeServiceConnection(ServiceConnectionListener listener) {
        mServiceConnectionListener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    	// The flag is set before the listener runs, so the listener already sees isServiceBound as
    	// true.
    	mServiceBound = true;
        if (mServiceConnectionListener != null)
        	mServiceConnectionListener.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    	// Android calls this only when the connection is lost, not after unbindService, so a
    	// normal unbind clears the flag through onServiceUnbound.
    	mServiceBound = false;
        if (mServiceConnectionListener != null)
        	mServiceConnectionListener.onServiceDisconnected(name);
    }

    public boolean isServiceBound() {
    	return mServiceBound;
    }

    public void onServiceUnbound() {
    	mServiceBound = false;
    }
}
