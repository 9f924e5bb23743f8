// Stand-in for the native ads of the Google Mobile Ads SDK (com.google.android.gms.ads.nativead):
// a native ad is the plain data a test hands in, and its views are plain Android views.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoOptions

open class NativeAd(
    val headline: String?,
    val body: String? = null,
    val callToAction: String? = null,
    val icon: Image? = null,
    private val mediaContent: MediaContent? = null
) {
    fun getMediaContent(): MediaContent? = mediaContent

    /** Nothing is held outside this object, so there is nothing to free. */
    fun destroy() {}

    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdOptions private constructor(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null
        fun setVideoOptions(options: VideoOptions) = apply { videoOptions = options }
        fun build() = NativeAdOptions(videoOptions)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    private var nativeAd: NativeAd? = null

    /**
     * Only stores the ad here; the real NativeAdView also registers its asset views so that clicks
     * and impressions are tracked.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}

/** Shows the main image of the ad's media. */
class MediaView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val image = ImageView(context).also { addView(it) }

    fun setMediaContent(content: MediaContent) = image.setImageDrawable(content.mainImage)

    fun setImageScaleType(scaleType: ImageView.ScaleType) {
        image.scaleType = scaleType
    }
}
