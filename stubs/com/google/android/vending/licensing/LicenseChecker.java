// Stand-in for the Play licensing library's checker: there is no licence server here, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    private final Handler mHandler;

    /**
     * Unlike the library's constructor, this one takes no Policy or public key.
     */
    public LicenseChecker(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void checkLicense(final LicenseCheckerCallback callback) {
        // Answered on the main looper, as a server reply would be.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
