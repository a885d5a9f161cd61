/*
 * Runs three checks on the caller's dispatcher: internet reachability, whether the install came
 * from the Play Store, and the signature result. It then hands all three to networkCheckUiUpdate
 * on the Main dispatcher. If any check throws, nothing reaches the UI and the stack trace is
 * printed.
 */
package com.welteza.droidinsight360.activities

import android.content.Context
import com.welteza.droidinsight360.Utilities.PackageVerifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

// checks internet, play store install, and signature, then updates the UI on the Main dispatcher
suspend fun networkCheckCoroutine(mWeakReference: WeakReference<Context?>, activity: MainActivity) {
    try {
        var internet_Is_available = false
        var installedFromPlayStore = false
        // These starting values are overwritten before the UI call, so they never reach it.
        var result_Signature = 1
        val context = mWeakReference.get()
        internet_Is_available = MainActivity.isInternetAvailable(activity)
        installedFromPlayStore = PackageVerifier.isInstalledFromPlayStore(context)
        result_Signature = PackageVerifier.checkSignature(context)
        withContext(Dispatchers.Main) {
            networkCheckUiUpdate(activity, installedFromPlayStore, result_Signature, internet_Is_available)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
