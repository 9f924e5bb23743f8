// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
// serves: only the members this app calls, no network. Every load ends on the main thread in
// onAdFailedToLoad with a no-fill error, unless a test has handed AdLoader.nextNativeAd an ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

const val ERROR_CODE_NO_FILL = 3

internal fun onMainThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

internal fun noFill() = LoadAdError(ERROR_CODE_NO_FILL, "No fill.")

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdClosed() {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

object MobileAds {
    /** Nothing to start: this stand-in has no ad network. */
    fun initialize(context: Context) {}
}

/** A plain view where a banner would show. */
class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null
    var adUnitId: String = ""
    private var adSize: AdSize? = null

    /**
     * Overwrites on every call, whereas the real AdView throws IllegalStateException when the size
     * is set a second time.
     */
    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * No check that size and ad unit are set, which the real AdView requires before loading.
     */
    fun loadAd(request: AdRequest) = onMainThread { adListener?.onAdFailedToLoad(noFill()) }

    fun resume() {}

    fun pause() {}
}

/** Media of a native ad: its main image. */
class MediaContent(val mainImage: android.graphics.drawable.Drawable?)

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = true
        fun setStartMuted(muted: Boolean) = apply { startMuted = muted }
        fun build() = VideoOptions(startMuted)
    }
}

class AdLoader private constructor(
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val listener: AdListener?
) {
    fun loadAd(request: AdRequest) = onMainThread {
        val ad = nextNativeAd
        nextNativeAd = null
        if (ad != null && onLoaded != null) onLoaded.onNativeAdLoaded(ad)
        else listener?.onAdFailedToLoad(noFill())
    }

    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null
        /**
         * The options are dropped; the real builder applies them to the ads it loads.
         */
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = apply { this.onLoaded = onLoaded }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(onLoaded, listener)
    }

    companion object {
        /** Set by a test only: the ad that the next load delivers. */
        var nextNativeAd: NativeAd? = null
    }
}
