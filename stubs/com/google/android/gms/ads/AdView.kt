/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): ads are not rebuilt here. The
 * banner view shows nothing, and every load fails with "no fill".
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }
}
