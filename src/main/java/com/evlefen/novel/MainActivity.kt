/*
 * Hosts the home, favorites and lectures screens behind a bottom navigation bar, swapping a fresh
 * fragment into one container on each selection, and loads a banner ad only after the consent flow
 * reports completion.
 */
package com.evlefen.novel

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evlefen.novel.adHelper.GoogleAds
import com.evlefen.novel.databinding.ActivityMainBinding
import com.evlefen.novel.fregmnt.homefregments.FavoriteFragment
import com.evlefen.novel.fregmnt.homefregments.HomeFragment
import com.evlefen.novel.fregmnt.homefregments.LecturesFragment
import com.evlefen.novel.utils.AdConsentListener
import com.evlefen.novel.utils.ConsentHelper

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private val googleAds by lazy { GoogleAds(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.mBottomNav.setOnItemSelectedListener { item ->
            showFragment(
                when (item.itemId) {
                    R.id.nav_favorites -> FavoriteFragment()
                    R.id.nav_lectures -> LecturesFragment()
                    else -> HomeFragment()
                }
            )
            // Returning true marks the tapped item as selected.
            true
        }
        // After a recreation the fragment manager restores the shown fragment itself, so the home
        // screen is added only on a fresh start.
        if (savedInstanceState == null) showFragment(HomeFragment())

        // The banner is requested only once the consent step has finished.
        ConsentHelper.initializeGDPR(this, object : AdConsentListener {
            override fun onCompleteListener() {
                googleAds.loadBannerAd(binding.mBannerFl)
            }
        })
    }

    /**
     * replace drops whatever fragment was there, so switching tabs rebuilds that screen from
     * scratch.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mFragmentContainer, fragment)
            .commit()
    }
}
