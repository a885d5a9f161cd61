package com.welteza.droidinsight360.Interfaces

// implemented by MainActivity: the banner below the screens
interface AdmobBannerAdMainActListener {
    fun loadBannerAd()
    fun showBannerAd()
    fun hideBannerAd()
}
