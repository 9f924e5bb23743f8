/*
 * Wraps Google Mobile Ads for one activity. It loads a single banner into a given container, loads
 * a native ad and renders it into an inflated custom layout, and loads and shows full-screen
 * interstitials. Every load first requires ConsentHelper to allow ad requests, and each ad type
 * reports to its own AppAdListener, which must be set through the setters before loading. Native
 * and interstitial loads use an in-flight flag plus the held ad object to refuse overlapping
 * requests. A failed load schedules at most one delayed retry per instance, on a coroutine that
 * switches back to the main thread before calling the loader again.
 */
package com.evlefen.novel.adHelper

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.evlefen.novel.R
import com.evlefen.novel.databinding.AdmobNativeLayoutBinding
import com.evlefen.novel.utils.ConsentHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoogleAds(private val mActivity: Activity) {
    private var mInterstitialAdId: String = ""
    var mNativeAdId: String = ""
    /**
     * Delay before the single automatic retry of a failed native or interstitial load; at 700 this
     * is a wait of 0.7 seconds.
     */
    private var mReloadTime: Int = 700 // milliseconds

    companion object {
        private const val LOG_TAG = "Google_Ads"
    }


    private var mAdView: AdView? = null
    private var mBannerAdListener: AppAdListener? = null


//    Interstitial Ads
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Receives load, show and close events for interstitials; the show flow relies on onAdClosed
     * firing once per show attempt, whether or not an ad appeared.
     */
    var mInterstitialAdListener: AppAdListener? = null
    /**
     * Counts failed interstitial loads for the instance's whole life; no shown code resets it, so
     * it also caps retries.
     */
    private var interstitialAdFailedCount = 0
    /**
     * Set only once an interstitial has actually appeared, so a later dismissal can tell a real
     * close from a close that never followed a show.
     */
    var mInterstitialAdShowed = false
    public fun getInterstitialAdFailedCount(): Int {
        return interstitialAdFailedCount
    }


//    Native Ads
    var mNativeAdPlaceHolderFl: FrameLayout? = null
    /**
     * Like interstitialAdFailedCount, this is never reset, so only the first native failure in an
     * instance's life triggers a retry.
     */
    private var mNativeAdFailCount = 0
    private var mNativeAdListener: AppAdListener? = null
    private var mNativeAd: NativeAd? = null
    /**
     * Reassigned on every callAdvNativeAd that gets past the guard. populateNativeAdView reads it,
     * so it must not run before the first such call.
     */
    private lateinit var mNativeAdView: NativeAdView
    /**
     * Stays true from just before loadAd until the success, failure or exception path clears it,
     * blocking overlapping native requests.
     */
    private var mIsNativeAdLoading:Boolean=false
    private var mIsInterstitialAdLoading:Boolean=false


//    Job for Failed Ads
    private var mNativeAdFailedTaskJob: Job? = null
    private var mInterstitialAdFailedTaskJob: Job? = null
    private var mBannerAdFailedTaskJob: Job? = null



    // Banner ad listener
    private val admobBannerAdListener: AdListener = object : AdListener() {
        // Banner callbacks only forward to mBannerAdListener; a missing listener just drops the
        // event, and no banner retry is scheduled here.
        override fun onAdLoaded() {
            Log.v(LOG_TAG, "Banner Ad Loaded")
            mBannerAdListener?.onAdLoaded(1)

        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.d(LOG_TAG, "Banner Ad Failed: " + loadAdError.message)
            mBannerAdListener?.onAdFailed(
                1,
                loadAdError.code
            )

        }

        override fun onAdClosed() {
            Log.d(LOG_TAG, "Banner Ad Closed")
            mBannerAdListener?.onAdClosed(1)

        }
    }

    fun loadBannerAd(adPlaceHolderFl: FrameLayout) {
        // Only the first call made with the user's consent creates and loads a banner. Later
        // calls, even with another placeholder, do nothing.
        if (mAdView == null && ConsentHelper.canRequestAds(mActivity)) {
            mAdView = AdView(mActivity)
            mAdView?.adListener=admobBannerAdListener
            mAdView?.adUnitId =mActivity.getString(R.string.banner)
            val adSize = AdSize.BANNER
            mAdView?.setAdSize(adSize)
            // The banner is attached to the placeholder before loading, so the container holds the
            // view while the request is still pending.
            adPlaceHolderFl.addView(mAdView!!)
            val adRequest = AdRequest.Builder().build()
            mAdView?.loadAd(adRequest)

        }
    }
    /**
     * Must be called before callInterstitialAds, because the load uses whatever ID is stored at
     * that moment.
     */
    fun setInterstitialAdId(adId: String) {
        mInterstitialAdId = adId
    }

    fun isNativeAdLoaded(): Boolean {
        return mNativeAd != null
    }


    fun isInterstitialAdLoaded(): Boolean {
        return mInterstitialAd != null
    }



    fun callAdvNativeAd(
        adId: String,
        adPlaceHolderFl: FrameLayout?,
        adBgColor: Int = ContextCompat.getColor(mActivity, R.color.white),
        contentColor: Int = ContextCompat.getColor(mActivity, R.color.black),
        buttonBgColor: Int = ContextCompat.getColor(mActivity, R.color.green),
        buttonTextColor: Int = ContextCompat.getColor(mActivity, R.color.black)
    ) {
        try {
            Log.d("TAG", "mIsNativeAdLoading: $mIsNativeAdLoading")
            Log.d("TAG", "isNativeAdLoaded: ${isNativeAdLoaded()}")
            Log.d("TAG", "canRequestAds: ${ConsentHelper.canRequestAds(mActivity)}")
            // This skips the call while a load is in flight or an ad is already held, once the
            // activity is destroyed, or without the user's consent to ads. A held ad is only
            // cleared on failure or exception, so a successful ad is never reloaded by later calls.
            if (mIsNativeAdLoading || isNativeAdLoaded() || mActivity.isDestroyed || !ConsentHelper.canRequestAds(mActivity)){
                Log.d("TAG", "callAdvNativeAd: first return")

                return
            }

            // The ID is stored only while empty, so later calls that pass a different adId still
            // load the first one; the retry also reads this field.
            if (TextUtils.isEmpty(mNativeAdId)) {
                mNativeAdId = adId
            }

            // Initialize the AdmobNativeLayout binding
            val binding = AdmobNativeLayoutBinding.inflate(mActivity.layoutInflater)
            mNativeAdView = binding.root
            val adParentRl = binding.adParentRl
            val shimmerView = binding.shimmerView
            // Clears the placeholder so it holds only the newly inflated ad view and no view left
            // by an earlier call.
            adPlaceHolderFl?.removeAllViews()
            adPlaceHolderFl?.addView(mNativeAdView)
            // Show shimmer effect while ad is loading
            if (shimmerView.visibility == View.GONE) {
                shimmerView.visibility = View.VISIBLE
                adParentRl.visibility = View.GONE
                shimmerView.showShimmer(true)
                Log.d("TAG", "callAdvNativeAd: in google Ads shimmer start")
            }



            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

            // The loader callbacks close over this call's shimmer, layout and colour arguments, so
            // a success or failure updates the views created by this call.
            val adLoader = AdLoader.Builder(mActivity, mNativeAdId)
                .withNativeAdOptions(adOptions)
                .forNativeAd { nativeAd: NativeAd ->
                    try {
                        Log.v(LOG_TAG, "Native Ad Loaded")
                        mIsNativeAdLoading = false
                        // When the activity died while the request was in flight, the ad is
                        // destroyed and never shown or stored.
                        if (mActivity.isDestroyed) {
                            nativeAd.destroy()
                            return@forNativeAd
                        }
                        // Any earlier ad object is destroyed before being replaced, so only one
                        // NativeAd is held at a time.
                        mNativeAd?.destroy()
                        mNativeAd = nativeAd

                        // Must come after mNativeAd is assigned, since populateNativeAdView reads
                        // the ad through mNativeAd with non-null assertions.
                        populateNativeAdView(adBgColor, contentColor, buttonBgColor, buttonTextColor)
                        if (shimmerView.visibility == View.VISIBLE) {
                            shimmerView.visibility = View.GONE
                            adParentRl.visibility = View.VISIBLE
                            shimmerView.hideShimmer()
                        }
                        mNativeAdListener?.onAdLoaded(1)
                    }catch (e:Exception){
                        Log.e("TAG", "callAdvNativeAd: ${e.message}", )
                        e.printStackTrace()
                    }


                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        try {
                            Log.v(LOG_TAG, "Native Ad  failed to Load")
                            Log.d(LOG_TAG, "Native Ad Failed: ${loadAdError.message}")
                            // Dropping the held ad makes isNativeAdLoaded false, so the retry's
                            // guard in callAdvNativeAd lets it through.
                            mNativeAd = null
                            mIsNativeAdLoading = false
                            // On failure the shimmer is shown again in place of the empty ad
                            // layout, leaving the placeholder as it looked while loading.
                            if (shimmerView.visibility == View.GONE) {
                                shimmerView.visibility = View.VISIBLE
                                adParentRl.visibility = View.GONE
                                shimmerView.showShimmer(true)
                            }
                            mNativeAdListener?.onAdFailed(1, loadAdError.code)
                            // Re-call native ad after a failure
                            recallNativeAd()
                        }catch (e:Exception){
                            Log.e("TAG", "callAdvNativeAd: ${e.message}", )
                            e.printStackTrace()
                        }
                    }
                }).build()

            // The flag is raised just before the request; if inflation or building throws first,
            // the outer catch leaves it false.
            mIsNativeAdLoading = true
            adLoader.loadAd(AdRequest.Builder().build())
        }catch (e:Exception){
            Log.e("TAG", "callAdvNativeAd: ${e.message}", )
            e.printStackTrace()
            // Resetting both fields lets a later call retry instead of being refused by the guard.
            mNativeAd = null
            mIsNativeAdLoading = false
        }
    }



    // Function to populate the native ad view
    private fun populateNativeAdView(adBgColor: Int  , contentColor: Int , buttonBgColor: Int , buttonTextColor: Int) {
        // Looks up the views by ID in the inflated layout and registers them as the NativeAdView's
        // asset views before filling them.
        mNativeAdView.findViewById<RelativeLayout>(R.id.ad_parent_rl).setBackgroundColor(adBgColor)
        // Set media, headline, body, CTA, and icon views
        mNativeAdView.mediaView = mNativeAdView.findViewById(R.id.ad_media)
        mNativeAdView.headlineView = mNativeAdView.findViewById(R.id.ad_headline)
        mNativeAdView.bodyView = mNativeAdView.findViewById(R.id.ad_body)
        mNativeAdView.callToActionView = mNativeAdView.findViewById(R.id.ad_call_to_action)
        mNativeAdView.iconView = mNativeAdView.findViewById(R.id.ad_app_icon)

        // Set ad details in each view
        if (mNativeAdView.headlineView != null) {
            (mNativeAdView.headlineView as TextView).text = mNativeAd?.headline
            (mNativeAdView.headlineView as TextView).setTextColor(contentColor)
        }

        // Media content is set only when both the view and the ad's content exist; FIT_CENTER
        // scales the image to fit without cropping.
        if (mNativeAdView.mediaView != null && mNativeAd!!.getMediaContent() != null) {
            mNativeAdView.mediaView!!.setMediaContent(mNativeAd!!.getMediaContent()!!)
            mNativeAdView.mediaView!!.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
        }

        if (mNativeAdView.bodyView != null) {
            // Optional assets are hidden when the ad lacks them, so a missing body, call to action
            // or icon leaves no blank space.
            if (mNativeAd!!.body == null) {
                mNativeAdView.bodyView!!.visibility = View.GONE
            } else {
                mNativeAdView.bodyView!!.visibility = View.VISIBLE
                (mNativeAdView.bodyView as TextView).text = mNativeAd!!.body
                (mNativeAdView.bodyView as TextView).setTextColor(contentColor)
            }
        }

        if (mNativeAdView.callToActionView != null) {
            if (mNativeAd!!.callToAction == null) {
                mNativeAdView.callToActionView!!.visibility = View.GONE
            } else {
                mNativeAdView.callToActionView!!.visibility = View.VISIBLE
                (mNativeAdView.callToActionView as Button).text = mNativeAd!!.callToAction
                (mNativeAdView.callToActionView as Button).setTextColor(buttonTextColor)
                // The button colour is applied only when the background is a LayerDrawable whose
                // first layer is a GradientDrawable; any other background keeps its own colour and
                // buttonBgColor is ignored.
                val background = mNativeAdView.callToActionView!!.background
                if (background is LayerDrawable) {
                    val drawable = background.getDrawable(0)
                    if (drawable is GradientDrawable) {
                        drawable.setColor(buttonBgColor)
                    }
                }
            }
        }

        if (mNativeAdView.iconView != null) {
            if (mNativeAd!!.icon == null) {
                mNativeAdView.iconView!!.visibility = View.GONE
            } else {
                (mNativeAdView.iconView as ImageView).setImageDrawable(mNativeAd!!.icon!!.drawable)
                mNativeAdView.iconView!!.visibility = View.VISIBLE
            }
        }

        // Hands the ad to the view, which ties the registered asset views to this ad object. It
        // runs last, after every asset view is assigned and filled.
        mNativeAdView.setNativeAd(mNativeAd!!)
    }

    fun setBannerAdListener(bannerAdListener: AppAdListener?) {
        mBannerAdListener = bannerAdListener
    }

    fun setNativeAdListener(nativeAdListener: AppAdListener?) {
        mNativeAdListener = nativeAdListener
    }

    fun setInterstitialAdListener(interstitialAdListener: AppAdListener?) {
        mInterstitialAdListener = interstitialAdListener
    }

    /**
     * Sets the ID and the listener in one step, for callers that configure both before
     * callInterstitialAds.
     */
    fun setInterstitialAdIdListener(adId: String, interstitialAdListener: AppAdListener?) {
        mInterstitialAdId = adId
        mInterstitialAdListener = interstitialAdListener
    }
    /**
     * Both forward to the banner's lifecycle and do nothing when no banner has been created.
     */
    private fun resumeBannerAd(){
        mAdView?.resume()
    }
    private fun pauseBannerAd(){
        mAdView?.pause()
    }



    fun callInterstitialAds() {
        try {
        // The load is skipped while one is running, while an ad is held, once the activity is
        // destroyed, or without the user's consent to ads.
        if (mIsInterstitialAdLoading || isInterstitialAdLoaded() || mInterstitialAd != null  || mActivity.isDestroyed || !ConsentHelper.canRequestAds(mActivity)) {

                return
            }
            // The flag is raised before the asynchronous load, so a second call made before a
            // callback arrives returns at the guard.
            mIsInterstitialAdLoading = true

            val adRequest: AdRequest = AdRequest.Builder().build()
            InterstitialAd.load(mActivity, mInterstitialAdId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.v(LOG_TAG, "Interstitial Ad Loaded")
                    mInterstitialAd = interstitialAd
                    Log.d("TAG", "onAdLoaded: google ads class me interstitial is $mInterstitialAd ")
                    Log.d("TAG", "onAdLoaded: google ads class me interstitial loaded is ${isInterstitialAdLoaded()} ")
                    mIsInterstitialAdLoading = false
                    // The full-screen callback is attached as soon as the ad loads, so show and
                    // dismiss events are caught from the first show onward.
                    mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            Log.d(LOG_TAG, "Interstitial Ad Closed")
                            mInterstitialAd = null

                            // onAdClosed fires only if the ad actually appeared. Failure to show
                            // reports its own close, so the listener hears one close per attempt.
                            if (mInterstitialAdShowed) mInterstitialAdListener?.onAdClosed(1)
                            mInterstitialAdShowed = false
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            Log.d(LOG_TAG, "Interstitial Ad Failed FS: " + adError.message)
                            mInterstitialAd = null
                            mInterstitialAdShowed = false
                            mInterstitialAdListener?.onAdClosed(1)
                        }

                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            Log.v(LOG_TAG, "Interstitial Ad Opened")
                            // The ad is dropped as soon as it appears, because an interstitial can
                            // be shown only once. The next one needs a new callInterstitialAds; no
                            // shown code starts that load.
                            mInterstitialAd = null
                            mInterstitialAdShowed = true
                            mInterstitialAdListener?.onAdShowed(1)
                        }
                    }
                    mInterstitialAdListener?.onAdLoaded(1)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(LOG_TAG, "Interstitial Ad Failed: " + loadAdError.message)
                    mInterstitialAd = null
                    mInterstitialAdShowed = false
                    mIsInterstitialAdLoading = false
                    mInterstitialAdListener?.onAdFailed(1, loadAdError.code)
                    // Example: the first failure raises the count to 1, and a retry runs after
                    // mReloadTime. The second failure raises it to 2 and schedules nothing more.
                    recallInterstitialAd()
                }
            })
        }catch (e:Exception) {
            e.printStackTrace()
            Log.d("TAG", "callInterstitialAds: ${e.message}")
            Log.d("TAG", "callInterstitialAds: ${e.cause}")
            // Clearing the state here keeps a thrown exception from leaving the loading flag stuck
            // true.
            mInterstitialAd = null
            mInterstitialAdShowed = false
            mIsInterstitialAdLoading = false
        }
    }




    public fun getNativeAdFailCount(): Int {
        return mNativeAdFailCount
    }
    /**
     * The wait runs on Dispatchers.Default, and the reload then switches to Main because it
     * inflates views. The retry passes only the ID and placeholder, so the default colours apply,
     * not the caller's original ones.
     */
    private fun recallNativeAd() {
        mNativeAdFailCount++
        if (mNativeAdFailCount < 2) {
            mNativeAdFailedTaskJob = GlobalScope.launch(Dispatchers.Default){
                delay(mReloadTime.toLong())
                withContext(Dispatchers.Main){
                    callAdvNativeAd(mNativeAdId, mNativeAdPlaceHolderFl)
                }
            }
        }
    }


    private fun recallInterstitialAd() {
        interstitialAdFailedCount++
        if (interstitialAdFailedCount < 2) {
            // Same retry pattern as native ads, gated by its own failure counter, so at most one
            // automatic interstitial retry happens per instance.
            mInterstitialAdFailedTaskJob = GlobalScope.launch(Dispatchers.Default){
                delay(mReloadTime.toLong())
                withContext(Dispatchers.Main){
                    callInterstitialAds()
                }
            }
        }
    }
    /**
     * Callers should wait on the listener rather than on this method, since the close arrives
     * later through the full-screen callback.
     */
    fun showInterstitialAds() {
        try {
            if (isInterstitialAdLoaded()) {

                mInterstitialAd
                    ?.show(mActivity)

            } else {
                Log.e(LOG_TAG, "No Interstitial Ad")
                // With no ad ready, the listener is told the ad closed at once, so a caller
                // waiting on onAdClosed can carry on; the catch below does the same on an
                // exception.
                mInterstitialAdListener?.onAdClosed(1)
            }
        }catch (e:Exception) {
            e.printStackTrace()
            mInterstitialAdListener?.onAdClosed(1)
        }
    }


}
