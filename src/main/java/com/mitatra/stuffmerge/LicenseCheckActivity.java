/*
 * Activity base class whose subclasses ask for a licence check, with the result going to the
 * callback they pass.
 */
package com.mitatra.stuffmerge;

import android.app.Activity;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Base activity that runs the licence check and hands its answer to the callback.
 */
public class LicenseCheckActivity extends Activity {
    private LicenseChecker mLicenseChecker = null;

    protected void checkLicense(LicenseCheckerCallback callback) {
        // Created on the first check and reused for every later one.
        if (mLicenseChecker == null) {
            mLicenseChecker = new LicenseChecker(this);
        }
        mLicenseChecker.checkLicense(callback);
    }
}
