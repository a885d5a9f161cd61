package com.welteza.droidinsight360.activities

import android.content.pm.PackageManager

// runs on the Main dispatcher: updates UI flags after network check
fun networkCheckUiUpdate(
    activity: MainActivity,
    installedFromPlayStore: Boolean,
    signatureResult: Int,
    internet_Is_available: Boolean
) {
    MainActivity.setLicensed(activity, installedFromPlayStore)
    // Only SIGNATURE_MATCH passes true; any other result code passes false.
    MainActivity.setConnectionVerified(activity, signatureResult == PackageManager.SIGNATURE_MATCH)
    // Nothing is called when offline.
    if (internet_Is_available) {
        MainActivity.onInternetAvailable(activity)
    }
}
