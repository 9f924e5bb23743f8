/*
 * Callback contract for ad events; DetailActivity overrides only onAdClosed, to open the reader
 * once the interstitial closes.
 */
package com.evlefen.novel.adHelper

/**
 * Events of one GoogleAds slot; the Int names the slot. Every callback defaults to a no-op, so
 * implementers override only what they need.
 */
interface AppAdListener {
    fun onAdLoaded(adType: Int) {}
    fun onAdFailed(adType: Int, errorCode: Int) {}
    fun onAdClosed(adType: Int) {}
    fun onAdShowed(adType: Int) {}
}
