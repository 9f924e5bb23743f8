/*
 * Gathers user consent through Google's User Messaging Platform, caching one ConsentInformation
 * across calls. If consent was already obtained or is not required, initializeGDPR finishes at
 * once. Otherwise it calls the loading callback, refreshes the consent info and shows a form if
 * one is required. It then calls onCompleteListener, even when a step failed.
 */
package com.evlefen.novel.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

object ConsentHelper {

    private var mConsentInformation: ConsentInformation? = null
    /**
     * Set while a flow is running; each path that ends the flow clears it before calling
     * onCompleteListener.
     */
    private var mIsConsentInProgress = false

    fun canRequestAds(context: Context): Boolean {
        if (mConsentInformation == null) {
            mConsentInformation = UserMessagingPlatform.getConsentInformation(context)
        }
        return mConsentInformation?.canRequestAds() ?: true
    }

    fun initializeGDPR(activity: Activity, listener: AdConsentListener) {

        // A call made while a flow is running returns without calling either listener method.
        if (mIsConsentInProgress)
            return

        mIsConsentInProgress = true
        val param = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()

        if (mConsentInformation == null) {
            mConsentInformation = UserMessagingPlatform.getConsentInformation(activity)
        }

        // This early exit completes the flow without calling MobileAds.initialize.
        if (mConsentInformation!!.consentStatus == ConsentInformation.ConsentStatus.OBTAINED || mConsentInformation!!.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            mIsConsentInProgress = false
            listener.onCompleteListener()
            return
        }
        listener.onLoadConsentListener()

        mConsentInformation!!.requestConsentInfoUpdate(
            activity,
            param,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity
                ) { loadAndShowError: FormError? ->
                    if (loadAndShowError != null) {
                        Log.e(
                            "Consent Failed",
                            loadAndShowError.errorCode.toString() + ", " + loadAndShowError.message
                        )
                    } else {
                        // The ads SDK starts only when the form step reports no error.
                        MobileAds.initialize(activity.applicationContext)
                    }
                    mIsConsentInProgress = false
                    listener.onCompleteListener()
                }
            }
        ) { requestConsentError: FormError ->
            Log.e(
                "Consent Failed",
                requestConsentError.errorCode.toString() + ", " + requestConsentError.message
            )
            // A failed consent-info refresh still ends the flow, so the caller is not left waiting
            // on the loading state.
            mIsConsentInProgress = false
            listener.onCompleteListener()
        }
    }
}
