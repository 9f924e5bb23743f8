/*
 * Checks the banner and native ad placements under Robolectric. The AdLoader and AdView shown here
 * end every load in a no-fill error unless AdLoader.nextNativeAd holds an ad. Each test launches
 * an activity and advances the main looper with idleFor so the posted load callbacks run, then
 * inspects the FrameLayout placeholder. detail() fixes the consent status before DetailActivity
 * starts, so the tests can show that the native ad depends on consent and that a failed load is
 * retried exactly once.
 */
package com.evlefen.novel

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Sets the consent status first, because DetailActivity reads it while starting; OBTAINED is
     * the default, so ads are requested unless a test says otherwise.
     */
    private fun detail(consent: Int = ConsentInformation.ConsentStatus.OBTAINED): DetailActivity {
        val app = RuntimeEnvironment.getApplication()
        UserMessagingPlatform.getConsentInformation(app).consentStatus = consent
        val book = BooksModel("Applied Statistics", "", "", R.drawable.cover_statistics, "")
        val intent = Intent(app, DetailActivity::class.java).putExtra("book_model", book)
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun theBannerIsPlacedOnceConsentCompletes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val placeholder = activity.findViewById<FrameLayout>(R.id.mBannerFl)
        idleFor(100)
        assertTrue(placeholder.getChildAt(0) is AdView)
    }

    @Test
    fun aFailedNativeAdKeepsTheShimmerAndIsRetriedOnce() {
        val placeholder = detail().findViewById<FrameLayout>(R.id.mNativeAdFl)
        idleFor(100)
        val first = placeholder.getChildAt(0)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.shimmer_view).visibility)
        // After a second the placeholder holds a new view, so the failed load was retried; after
        // another second it is the same view, so there is no further attempt.
        idleFor(1000)
        val retried = placeholder.getChildAt(0)
        assertNotSame(first, retried)
        assertEquals(View.VISIBLE, retried.findViewById<View>(R.id.shimmer_view).visibility)
        idleFor(1000)
        assertSame(retried, placeholder.getChildAt(0))
    }

    @Test
    fun noNativeAdIsRequestedWithoutConsent() {
        val placeholder = detail(ConsentInformation.ConsentStatus.REQUIRED).findViewById<FrameLayout>(R.id.mNativeAdFl)
        idleFor(1000)
        assertEquals(0, placeholder.childCount)
    }

    @Test
    fun aDeliveredNativeAdShowsItsHeadline() {
        // The next load takes this ad and clears the field, so it serves one request only.
        AdLoader.nextNativeAd = NativeAd("Learn faster", "A course", "Open")
        val placeholder = detail().findViewById<FrameLayout>(R.id.mNativeAdFl)
        idleFor(100)
        assertEquals("Learn faster", placeholder.findViewById<TextView>(R.id.ad_headline).text.toString())
        assertEquals(View.VISIBLE, placeholder.findViewById<View>(R.id.ad_parent_rl).visibility)
        assertEquals(View.GONE, placeholder.findViewById<View>(R.id.shimmer_view).visibility)
    }
}
