/*
 * Reacts to a consent-info update: on success it stores in shared preferences whether the request
 * location is in the EEA or unknown. For such users with status UNKNOWN, NON_PERSONALIZED or
 * PERSONALIZED, it asks the settings fragment to show the EU consent dialog; a failed update is
 * only logged.
 */
package com.welteza.droidinsight360.Fragments

import android.content.Context
import android.util.Log
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper

internal class ConsentUpdateListener(private val context: Context, private val settingsFragment: SettingsFragment) : ConsentInfoUpdateListener {
    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        Log.d("consent1", "User's consent status successfully updated: $consentStatus")
        // Unknown locations count as EU here, so they also get the EU flag and the dialog.
        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown) {
            Log.d("consent1", "User is from EU")
            SharedPrefsHelper.putString(context, "IS_USER_FROM_EU", "True")
            if (consentStatus == ConsentStatus.UNKNOWN || consentStatus == ConsentStatus.NON_PERSONALIZED || consentStatus == ConsentStatus.PERSONALIZED) {
                settingsFragment.showEuConsentDialog(true, context)
            }
        } else {
            Log.d("consent1", "User is NOT from EU")
            SharedPrefsHelper.putString(context, "IS_USER_FROM_EU", "FALSE")
        }
    }

    override fun onFailedToUpdateConsentInfo(errorDescription: String) {
        Log.d("consent1", "User's consent status failed to update: $errorDescription")
    }
}
