/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): what a rewarded ad pays. */
package com.google.android.gms.ads.rewarded

interface RewardItem {
    val amount: Int
}
