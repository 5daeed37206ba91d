/*
 * Shows saved WhatsApp pictures and videos as two tabs in a ViewPager, opening on the tab given by
 * the "fromPos" extra. Before inflating the layout, it applies the stored theme. It adds a
 * Facebook banner to a container and hides it when the "isads" preference is "no". It also asks
 * GlobalClass to load an interstitial tagged "whstaapp1", then loads its own Facebook interstitial
 * and shows it as soon as it arrives. Back and the toolbar's up arrow both start HomeActivityJava
 * and finish this screen. onDestroy releases both ad objects.
 */
package com.ralteza.video_downloader_4k.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.ralteza.video_downloader_4k.R
import com.ralteza.video_downloader_4k.utils.GlobalClass
import com.ralteza.video_downloader_4k.utils.ImUtils
import com.ralteza.video_downloader_4k.whatsappData.PictureFragment
import com.ralteza.video_downloader_4k.whatsappData.VideoFragment
import com.ralteza.video_downloader_4k.whatsappData.ViewPagerAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout

class WhatsappActivity : AppCompatActivity() {

    private var interstitialAd: InterstitialAd? = null
    lateinit var adView: AdView
    lateinit var sP: SharedPreferences
    /**
     * Index of the tab to open: 0 is Pictures and 1 is Videos, matching the order pages are added.
     */
    var postion: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sP = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        val theme: Int = sP.getInt("Theme", GlobalClass.THEME_DEFAULT)
        // Must run before setContentView so that the layout inflates with the chosen theme.
        GlobalClass.changeToTheme(this, theme)

        setContentView(R.layout.activity_whatsapp)

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar_main)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.whatsapp_toolbar_title)

        // Must come before the "isads" check, because that check reads the lateinit adView this
        // call assigns.
        setupAds()

        if (ImUtils.getPreferences("isads", this) == "no") {
            adView.visibility = View.GONE
        } else {
            adView.visibility = View.VISIBLE
        }

        GlobalClass.fromActivityForInterstials = "whstaapp1"
        GlobalClass.loadInterstatial(this)
        setupViewPager()

        loadInter()

    }

    private fun loadInter() {

        interstitialAd = InterstitialAd(
            this,
            getString(R.string.fb_inter)
        )
        // Create listeners for the Interstitial Ad
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                Log.e("hello", "Interstitial ad displayed.")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                Log.e("hello", "Interstitial ad dismissed.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.e("hello", "Interstitial ad failed to load: " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Shows the ad the moment loading finishes, so it appears over the screen shortly
                // after it opens.
                if (interstitialAd!!.isAdLoaded) {
                    interstitialAd!!.show()
                }
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!")
            }

            override fun onAdClicked(ad: Ad) {
                Log.d("hello", "Interstitial ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.d("hello", "Interstitial ad impression logged!")
            }
        }

        // The listener is attached through the load config; loadAd returns at once and the
        // listener's callbacks report the outcome.
        val loadAdConfig: InterstitialAd.InterstitialLoadAdConfig =
            interstitialAd!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        interstitialAd!!.loadAd(loadAdConfig)
    }

    override fun onDestroy() {
        // adView is always assigned in onCreate, so destroying it here cannot hit an uninitialized
        // lateinit.
        adView.destroy()
        interstitialAd?.destroy()
        super.onDestroy()
    }

    private fun setupAds() {
        adView = AdView(
            this,
            getString(R.string.fb_banner_ad),
            AdSize.BANNER_HEIGHT_50
        )

        val adContainer: RelativeLayout = findViewById(R.id.adView_whats)
        adContainer.addView(adView)
        adView.loadAd()
    }

    private fun setupViewPager() {
        try {
            // getIntExtra returns 0 when the extra is absent, so a plain launch opens Pictures.
            postion = this.intent.getIntExtra("fromPos", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With this behavior, only the visible page's fragment reaches the resumed state; the
        // other stays at most started.
        val vpAdapter = ViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        vpAdapter.add_fragments(PictureFragment(), "Pictures")
        vpAdapter.add_fragments(VideoFragment(), "Videos")
        findViewById<ViewPager>(R.id.container).adapter = vpAdapter
        // Set after the adapter so the index refers to the added pages.
        findViewById<ViewPager>(R.id.container).currentItem = postion
        // The tabs are built from the adapter's pages.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.container))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routes the up arrow through the same path as Back, so it also leads to
            // HomeActivityJava. The result still comes from super.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Starts a new HomeActivityJava rather than relying on whatever lies beneath in the back
        // stack, then finishes this screen.
        val intent = Intent(this, HomeActivityJava::class.java)
        startActivity(intent)
        finish()

        super.onBackPressed()
    }
}
