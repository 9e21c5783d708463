package com.mitatra.stuffmerge.service.interfaces;

import android.content.ComponentName;
import android.os.IBinder;

public interface ServiceConnectionListener {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
