/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): the answer to a rewarded-ad load. */
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.LoadAdError

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
