/*
 * Hosts a web view on the Facebook site and lets the user save or play its inline videos. onCreate
 * applies the saved theme, rounds the toolbar, adds the banner and interstitial ads and sets up
 * the web view. The web view client re-injects a script on every loaded resource, and that script
 * wires each inline video so a tap reports its source and id through the "FBDownloader" bridge.
 * processVideo stores those in vidData and vidID, then shows a download/watch/ignore dialog whose
 * actions read both fields. The companion's startDownload is a separate path that puts a Video at
 * the top of the shared download queue and restarts the download service on it.
 */
package com.ralteza.video_downloader_4k.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.ralteza.video_downloader_4k.R
import com.ralteza.video_downloader_4k.browserDownloader.VDApp
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.lists.DownloadQueues
import com.ralteza.video_downloader_4k.fbData.AppPlayerActivity
import com.ralteza.video_downloader_4k.fbData.SingletonClass
import com.ralteza.video_downloader_4k.utils.GlobalClass
import com.ralteza.video_downloader_4k.utils.ImUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable

import dmax.dialog.SpotsDialog

import java.io.File
import java.util.ArrayList
import java.util.Collections

@Suppress("DEPRECATION")
class FacebookActivity : AppCompatActivity() {
    /**
     * Spinner dialog shown while the first page loads and dismissed by onPageFinished; the
     * settings menu item shows it again with a message before reloading the home page.
     */
    var pd: AlertDialog? = null
    var webView: WebView? = null
    var s1: Long? = null
    /**
     * Holds the banner from whichever of setupAds or loadADS ran last; onDestroy destroys this
     * one, and it must be set before onDestroy or the lateinit access throws.
     */
    lateinit var adView: AdView
    lateinit var mAdView: AdView
    lateinit var activity: Activity

    /**
     * App-private preferences stored under the package name; onCreate reads the "Theme" key from
     * them.
     */
    lateinit var sP: SharedPreferences
    var dManager: DownloadManager? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sP = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        activity = this@FacebookActivity

        // The theme is applied before setContentView so the layout inflates with it.
        val appTheme = sP.getInt("Theme", GlobalClass.THEME_DEFAULT)
        GlobalClass.changeToTheme(activity, appTheme)
        setContentView(R.layout.activity_facebook)
        
        val cornor = resources.getDimension(R.dimen._20sdp)
        findViewById<MaterialToolbar>(R.id.toolbar_main).apply {
            // The cast assumes the toolbar's background is a MaterialShapeDrawable and throws
            // ClassCastException otherwise; only the two bottom corners are rounded, by the _20sdp
            // dimension.
            val shapeAppearance = background as MaterialShapeDrawable
            shapeAppearance.shapeAppearanceModel = shapeAppearance.shapeAppearanceModel.toBuilder()
                .setBottomRightCorner(CornerFamily.ROUNDED, cornor)
                .setBottomLeftCorner(CornerFamily.ROUNDED, cornor)
                .build()
        }

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_main)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = this.getString(R.string.facebook_toolbar_title)

        setupAds()

        // Only the exact value "no" hides the banner container; any other value leaves it visible.
        if (ImUtils.getPreferences("isads", this) == "no") {
            findViewById<View>(R.id.adView_facebookAct).visibility = View.GONE
        } else {
            findViewById<View>(R.id.adView_facebookAct).visibility = View.VISIBLE
        }
        GlobalClass.fromActivityForInterstials = "fb"
        // Checked at startup so the dialog's DOWNLOAD path has a value; if the permission is
        // missing this also triggers the system request.
        write_permission_accpeted = isStoragePermissionGranted()
        isNetworkStatusPermissionGranter()

        dManager = this.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        webView = findViewById(R.id.webView1)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.displayZoomControls = true
        webView!!.settings.useWideViewPort = true
        // Page scripts can call this activity as FBDownloader, and only methods marked
        // @JavascriptInterface, here processVideo, are reachable from them.
        webView!!.addJavascriptInterface(this, "FBDownloader")
        webView!!.isVerticalScrollBarEnabled = false
        webView!!.webChromeClient = WebChromeClient()
        webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        try {
            webView!!.settings.pluginState = WebSettings.PluginState.ON
            // createInstance must run before any getInstance call; onResume and onPause swallow
            // the exception thrown if it never did.
            CookieSyncManager.createInstance(this)
            CookieSyncManager.getInstance().startSync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        pd = SpotsDialog.Builder().setContext(this).build()
        pd!!.show()
        // Cancelable so the user can close the spinner before the first page finishes.
        pd!!.setCancelable(true)
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                pd!!.dismiss()
                this@FacebookActivity.query_string = "" + url
                // A finished URL starting with "intent" makes the activity launch the app of the
                // fixed package and reload the home page; if launching throws, the home page is
                // still reloaded.
                if (url.startsWith("intent")) {
                    try {
                        activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.facebook.orca"))
                        webView!!.loadUrl("https://www.facebook.com")
                    } catch (e: Exception) {
                        webView!!.loadUrl("https://www.facebook.com")
                        e.printStackTrace()
                    }

                }
            }

            // The injected script defines PlayVideo, which calls FBDownloader.processVideo(src,id)
            // and then plays the element with that id. It then scans every div carrying
            // data-sigil, and for those whose sigil contains 'inlineVideo' it parses the
            // data-store JSON for videoID and src and sets an onClick that calls PlayVideo.
            // Deleting the sigil first means each video is wired once, even though the script runs
            // again for every resource.
            override fun onLoadResource(view: WebView, url: String) {
                query_string = "" + url

                //To pass the video source to the JavascriptInterface, we add a onClick listener and send the source back while playing the video.
                webView!!.loadUrl("javascript:function PlayVideo(src,id){FBDownloader.processVideo(src,id);var video=document.getElementById(id);video.play();}(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');var ID;var SRC;for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);ID=jsonData['videoID'];SRC=jsonData['src'];el[i].setAttribute('onClick','PlayVideo(\\\"'+jsonData['src']+'\\\",\\\"'+jsonData['videoID']+'\\\");');}}})()")
            }
        }
        // Cookies are accepted before the first load so the site's login session is kept between
        // pages.
        CookieManager.getInstance().setAcceptCookie(true)
        webView!!.loadUrl("https://www.facebook.com")

        // loadADS adds a second banner to the same container that setupAds already filled, and
        // loadInter starts loading the interstitial.
        loadADS()
        loadInter()
    }

    /**
     * Builds the interstitial from the fb_inter id; its listener shows the ad as soon as it loads
     * and only logs the other events.
     */
    private fun loadInter() {
        interstitialAd = InterstitialAd(this, getString(R.string.fb_inter))

        // Set a listener to get notified on changes or when the user interact with the ad.
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
                Log.e("hello", "Interstitial ad displayed.")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                Log.e("hello", "Interstitial ad dismissed.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback

                Log.e("hello", "Interstitial ad failed to load: " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded, show it right away
                if (interstitialAd!!.isAdLoaded) interstitialAd!!.show()
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!")
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                Log.d("hello", "Interstitial ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
                Log.d("hello", "Interstitial ad impression logged!")
            }
        }

        // The listener is attached through the load config, so its callbacks only fire for this
        // load request.
        interstitialAd!!.loadAd(
            interstitialAd!!
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )
    }

    /**
     * Same steps as setupAds but with the fb_banner_ad id; it replaces adView with the new banner.
     */
    private fun loadADS() {
        // Instantiate an AdView view
        adView = AdView(
            this,
            getString(R.string.fb_banner_ad),
            AdSize.BANNER_HEIGHT_50
        )

        // Find the Ad Container
        val adContainer: RelativeLayout = findViewById(R.id.adView_facebookAct)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView.loadAd()
    }

    public override fun onResume() {
        super.onResume()
        try {
            // Exceptions are ignored because getInstance throws if createInstance failed in
            // onCreate.
            CookieSyncManager.getInstance().stopSync()
        } catch (ignored: java.lang.Exception) {
        }
    }

    override fun onDestroy() {
        // Safe call because interstitialAd stays null until loadInter runs.
        interstitialAd?.destroy()

        adView.destroy()
        super.onDestroy()

    }

    public override fun onPause() {
        super.onPause()
        try {
            // Flushes the web view's cookies when the screen leaves the foreground, with the same
            // exception handling as onResume.
            CookieSyncManager.getInstance().sync()
        } catch (ignored: java.lang.Exception) {
        }
    }

    var write_permission_accpeted = false
    /**
     * From API 23 on, returns true only if ACCESS_NETWORK_STATE is already granted; otherwise it
     * asks with request code 1 and returns false at once without waiting for the answer, so the
     * caller acts on false.
     */
    fun isNetworkStatusPermissionGranter(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_NETWORK_STATE),
                    1
                )
                false
            }
        } else {
            write_permission_accpeted = true
            true
        }
    }

    public override fun onBackPressed() {
        // Back always opens HomeActivityJava and finishes this screen, whatever page the web view
        // is on.
        startActivity(Intent(this, HomeActivityJava::class.java))
        finish()
        super.onBackPressed()
    }

    /**
     * Builds a 50dp banner from fb_banner_id, adds it to the adView_facebookAct container and
     * requests an ad.
     */
    fun setupAds() {
        // Instantiate an AdView view
        adView = AdView(
            this,
            this.resources.getString(R.string.fb_banner_id),
            AdSize.BANNER_HEIGHT_50
        )

        // Find the Ad Container
        val adContainer: RelativeLayout = findViewById(R.id.adView_facebookAct)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        adView.loadAd()
    }

    /**
     * Last URL seen by onPageFinished or onLoadResource.
     */
    var query_string = "https://www.facebook.com"
    var vidData = "" // MP4 file source url.
    var vidID = "" // MP4 video id

    @JavascriptInterface
    fun processVideo(src: String, id: String) {
        // The two fields are set before the dialog is posted, since every dialog action reads
        // them.
        this.vidData = src
        this.vidID = id
        // Bridge methods are called off the main thread, so the dialog is posted to the UI thread.
        runOnUiThread { Get_Download_Permission() }
    }

    /**
     * Saves vidData as vidID.mp4 through the system DownloadManager in parent_folder under
     * external storage. mkdir creates only that last folder level. The canonical-path check
     * rejects ids that resolve outside the folder: "123" gives folder/123.mp4 and passes, while
     * "../x" resolves to the folder's parent and throws. Any exception, including a source the
     * request rejects, ends in a "Download Failed" toast.
     */
    fun download_video() {
        try {
            var destinationDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + parent_folder + File.separator
            if (!File(destinationDirectory).exists()) {
                File(destinationDirectory).mkdir()
            }
            val baseDir = File(destinationDirectory).canonicalFile
            val targetFile = File(baseDir, "$vidID.mp4").canonicalFile
            if (!targetFile.path.startsWith(baseDir.path + File.separator)) {
                throw IllegalArgumentException("Invalid video id")
            }
            destinationDirectory = "file://$destinationDirectory/$vidID.mp4"
            val downloadUri = Uri.parse(vidData)
            val request = DownloadManager.Request(downloadUri)
            request.setDestinationUri(Uri.parse(destinationDirectory))
            // The system notification stays visible while the download runs.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            val manager = this.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            manager.enqueue(request)
            Toast.makeText(this, "Download Started", Toast.LENGTH_SHORT).show()
            Log.e("DOWNLOAD URL ", "" + downloadUri)
        } catch (e: Exception) {
            Toast.makeText(this, "Download Failed: $e", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
    // Puts the video at the top of the download queue and starts the download service on it; the
    // browser windows call this for the videos they find.
    @JvmStatic
    fun startDownload(activity: Activity, video: Video) {
        // The queue is loaded, changed and saved before topVideo is read, so the saved list
        // already holds the new entry.
        val queue =
            DownloadQueues.load(activity)
        queue.insertToTop(
            video.size,
            video.type,
            video.link,
            video.name,
            video.page,
            video.chunked,
            video.website
        )
        queue.save(activity)
        val currentItem = queue.topVideo

        val app = VDApp.getInstance()
        val intent = app.getDownloadService()
        // The running download is stopped before the service is started again with the new extras.
        com.ralteza.video_downloader_4k.browserDownloader.download_feature.DownloadManager.stop()
        // The non-null assertion relies on the insert having left an item at the top of the queue.
        intent.putExtra("link", currentItem!!.link)
        intent.putExtra("name", currentItem.name)
        intent.putExtra("type", currentItem.type)
        intent.putExtra("size", currentItem.size)
        intent.putExtra("page", currentItem.page)
        intent.putExtra("chunked", currentItem.chunked)
        intent.putExtra("website", currentItem.website)
        app.startService(intent)
        Toast.makeText(
            activity,
            "Downloading video in the background. Check the Downloads panel",
            Toast.LENGTH_LONG
        ).show()
    }
    }

    var parent_folder = "Video Downloader Facebook"
    private var interstitialAd: InterstitialAd? = null
    /**
     * Shows a three-way choice for the video stored by processVideo. DOWNLOAD checks the storage
     * permission again at click time and downloads only if it is granted. WATCH hands the id and
     * source to AppPlayerActivity through SingletonClass, and IGNORE just closes the dialog.
     */
    fun Get_Download_Permission() {

        var builder = android.app.AlertDialog.Builder(this)
        builder.setMessage("Select your choice for this video?")

        builder.setPositiveButton("DOWNLOAD", android.content.DialogInterface.OnClickListener { dialog, which ->
            runOnUiThread {
                write_permission_accpeted = isStoragePermissionGranted()
                if (write_permission_accpeted) {
                    download_video()
                } else {
                    GlobalClass.showToast(this, "Please accept Media, Photo permission to download video to your Phone")
                }
            }

        })
        // Both values are copied into SingletonClass before the player starts, because the player
        // reads them from there and not from the intent.
        builder.setNegativeButton("WATCH", android.content.DialogInterface.OnClickListener { dialog, which ->

            SingletonClass.getInstance().setVideoID("" + vidID)
            SingletonClass.getInstance().setVideoScr("" + vidData)
            startActivity(Intent(this, AppPlayerActivity::class.java))

            dialog.dismiss()
        })
        builder.setNeutralButton("IGNORE", android.content.DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()

        })

        var alertDialog = builder.create()
        alertDialog.show()

    }

    /**
     * From API 23 on, returns true only if WRITE_EXTERNAL_STORAGE is already granted; otherwise it
     * requests it with code 1 and returns false right away.
     */
    fun isStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
                false
            }
        } else {
            write_permission_accpeted = true
            true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * The settings item reloads the home page only if the network-state permission is granted and
     * GlobalClass reports a connection. Without the permission it returns true and does nothing,
     * and offline it shows a toast and falls through to super. The home arrow goes through
     * onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            if (!isNetworkStatusPermissionGranter()) {
                return true
            }
            if (GlobalClass.isInternetAvailable(this)) {
                pd!!.setMessage("Loading AppHome Page, please wait...")
                pd!!.setCancelable(true)
                pd!!.show()
                webView!!.loadUrl("https://www.facebook.com")
                return true
            } else {
                Toast.makeText(
                    applicationContext,
                    "Sorry, Your are not connected to network.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fields for one found video; startDownload copies link, type, name, page, website, size and
     * chunked into the queue, and this file never reads expanded, checked or audio.
     */
    class Video {
        var expanded = false
        var checked = false
        var audio = false
        var link: String? = null
        var type: String? = null
        var name: String? = null
        var page: String? = null
        var website: String? = null
        var size: String? = null
        var chunked = false
    }
}
