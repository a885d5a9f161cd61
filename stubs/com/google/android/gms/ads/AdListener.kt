/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner's load listener. */
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
