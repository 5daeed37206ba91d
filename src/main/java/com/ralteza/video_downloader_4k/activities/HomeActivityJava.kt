/*
 * Runs the app's home screen: a browser with a search bar, a bottom bar that switches between
 * home, history and downloads, and a side drawer that opens other screens. A headless
 * BrowserManager fragment tagged "BM" holds the browser windows. History and Downloads are
 * fragments added over main_content and found or removed again by tag, while the browser's current
 * window is hidden and paused or unhidden and resumed to match. The companion object and the VDApp
 * singleton hold state other classes share: this instance, the browser manager, the ads helper and
 * the back-press listener that onBackPressed consults. Every lateinit view and menu item is set in
 * onCreate, so no click handler can run before it.
 */
package com.ralteza.video_downloader_4k.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.ralteza.video_downloader_4k.R
import com.ralteza.video_downloader_4k.browserDownloader.Settings
import com.ralteza.video_downloader_4k.browserDownloader.VDApp
import com.ralteza.video_downloader_4k.browserDownloader.VideoSitesList
import com.ralteza.video_downloader_4k.browserDownloader.WebConnect
import com.ralteza.video_downloader_4k.browserDownloader.browsing_feature.BrowserManager
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.fragments.Downloads
import com.ralteza.video_downloader_4k.browserDownloader.history_feature.History
import com.ralteza.video_downloader_4k.browserDownloader.utils.AdmobAds
import com.ralteza.video_downloader_4k.browserDownloader.utils.FbAds
import com.ralteza.video_downloader_4k.downloadedVideos.FavoritesActivity
import com.ralteza.video_downloader_4k.downloadedVideos.VideoFolder
import com.ralteza.video_downloader_4k.fragments.AboutUsActivity
import com.ralteza.video_downloader_4k.fragments.SettingActivity
import com.ralteza.video_downloader_4k.utils.GlobalClass
import com.ralteza.video_downloader_4k.utils.LocaleHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import com.kobakei.ratethisapp.RateThisApp

import io.paperdb.Paper

/**
 * Implements the drawer, click and editor-action listener interfaces itself, so the drawer menu,
 * the toolbar buttons and the search bar all report to this instance.
 */
class HomeActivityJava : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
    TextView.OnEditorActionListener {
    private lateinit var toolbar_home: androidx.appcompat.widget.Toolbar
    private lateinit var nav_view: NavigationView
    private lateinit var sP: SharedPreferences
    private lateinit var drawerLayout: DrawerLayout

    private lateinit var navView: BottomNavigationView
    private lateinit var allDownload: View
    private lateinit var favorite: View
    /**
     * Set to supportFragmentManager in onCreate; every tag lookup, add and remove of the overlay
     * fragments goes through it.
     */
    private lateinit var manager: FragmentManager
    /**
     * These three bottom-bar items are looked up once in onCreate; the click helpers swap their
     * icons to mark which tab is active.
     */
    private lateinit var historyItem: MenuItem
    private lateinit var downloadsItem: MenuItem
    private lateinit var homeItem: MenuItem
    private lateinit var sp: SharedPreferences
    private lateinit var btn_settings: ImageView
    private lateinit var btn_search_cancel: ImageView
    private lateinit var btn_search: ImageView
    private lateinit var searchTextBar: EditText
    private var appLinkData: Uri?= null
    /**
     * Only one callback is held, so a later registration replaces the earlier one.
     */
    private var onRequestPermissionsResultCallback: ActivityCompat.OnRequestPermissionsResultCallback? = null
    /**
     * Created by loadADS and destroyed in onDestroy; it stays null until loadADS runs.
     */
    private var adView: AdView? = null
    /**
     * Stays null if FirebaseAnalytics.getInstance throws in onCreate.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null


    companion object {
        /**
         * Request code passed with the storage permission request; onRequestPermissionsResult
         * forwards every code without checking this one.
         */
        private val REQUEST_PERMISSIONS = 100
        /**
         * Readable from Java as a static getter but only assigned in onCreate, either to the
         * fragment already tagged "BM" or to a new one.
         */
        @JvmStatic var browserManager: BrowserManager?=null
            private set
        /**
         * Points at the most recently created instance; hideToolbar reads it, so calling
         * hideToolbar before any onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var activity: Activity
        private var adMode = "1"
        /**
         * Hides only ll_section1; showToolbar is the counterpart and also makes browser_toolbar
         * visible.
         */
        @JvmStatic fun hideToolbar() {
            activity.findViewById<LinearLayout>(R.id.ll_section1).visibility = View.GONE
        }

        /**
         * Assigned a new AdmobAds bound to this activity on every onCreate.
         */
        @JvmField var admobAds: AdmobAds? = null
        var fbAds: FbAds? = null
    }

    private val TAG = "VD_Debug"

    @SuppressLint("LongLogTag",
        "CutPasteId"
    )
    /**
     * Returning true for the three known ids lets the bottom bar show that item as selected; any
     * other id returns false and the selection stays as it was.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {

                    homeClicked()
                    // Windows are closed only when a back-press listener is registered; any
                    // exception is printed so the tab switch still succeeds.
                    if (VDApp.getInstance().onBackPressedListener != null) {
                        try {
                            searchTextBar.text.clear()
                            browserManager?.closeAllWindow()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return true
                }

                R.id.navigation_history -> {

                    historyClicked()
                    return true
                }
                R.id.navigation_downloads -> {

                    downloadClicked()
                    return true
                }
            }
            return false
        }
    }
    /**
     * Hides ll_section1, drops a Downloads fragment if present, then adds History only when none
     * is tagged yet, so repeated taps don't stack copies. The browser window is hidden and paused
     * only on that first add.
     */
    private fun historyClicked() {
        hideToolbar()
        closeDownloads()
        supportActionBar!!.title = "History"
        if (manager.findFragmentByTag("History") == null) {
            browserManager?.hideCurrentWindow()
            browserManager?.pauseCurrentWindow()
            val transaction = manager.beginTransaction()
            val history = History()
            transaction.add(R.id.main_content, history, "History")
            transaction.commitAllowingStateLoss()
        }
        // Only the history icon gets its distinct drawable; the other two are set to their
        // unselected variants.
        homeItem.icon = resources.getDrawable(R.drawable.group6_s)
        historyItem.icon = resources.getDrawable(R.drawable.group4_l)
        downloadsItem.icon = resources.getDrawable(R.drawable.group2_s)
    }

    private fun settingsClicked() {
        if (manager.findFragmentByTag("Settings") == null) {
            browserManager?.hideCurrentWindow()
            browserManager?.pauseCurrentWindow()
            navView.visibility = View.GONE
            val settings = Settings()
            manager.beginTransaction().add(R.id.main_content,settings,"Settings").commitAllowingStateLoss()
        }
    }

    /**
     * Mirror of historyClicked: removes History, adds one Downloads fragment if absent and pauses
     * the browser window the first time.
     */
    private fun downloadClicked() {
        supportActionBar!!.title = "Downloads"
        hideToolbar()
        closeHistory()
        if (manager.findFragmentByTag("Downloads") == null) {
            browserManager?.hideCurrentWindow()
            browserManager?.pauseCurrentWindow()
            val transaction = manager.beginTransaction()
            val downloads = Downloads()
            transaction.add(R.id.main_content, downloads, "Downloads")
            transaction.commitAllowingStateLoss()
        }
        homeItem.icon = resources.getDrawable(R.drawable.group6_s)
        historyItem.icon = resources.getDrawable(R.drawable.group4_s)
        downloadsItem.icon = resources.getDrawable(R.drawable.group2_l)
    }

    /**
     * Reverses the other tabs: shows the toolbar, unhides and resumes the browser window, then
     * removes both overlay fragments.
     */
    private fun homeClicked() {
        showToolbar()
        supportActionBar!!.title = "Home"
        browserManager?.unhideCurrentWindow()
        browserManager?.resumeCurrentWindow()
        closeDownloads()
        closeHistory()
        homeItem.icon = resources.getDrawable(R.drawable.home)
        historyItem.icon = resources.getDrawable(R.drawable.group4_s)
        downloadsItem.icon = resources.getDrawable(R.drawable.group2_s)

    }

     /**
      * Does nothing when no Downloads fragment exists; commitAllowingStateLoss lets the removal
      * run even after the state has been saved.
      */
     private fun closeDownloads() {
        val fragment: Fragment? = manager.findFragmentByTag("Downloads")
        if (fragment != null) {
            val transaction = manager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }
    }
    private fun closeHistory() {

        val fragment: Fragment? = manager.findFragmentByTag("History")
        if (fragment != null) {
            val transaction = manager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }

    }

    override fun onStart() {
        super.onStart()
        try {
            // The first onStart opens the link that came with the launching intent in a new browser
            // window. Any exception here is ignored, so start-up carries on.
            if (appLinkData != null) {
                browserManager?.newWindow(appLinkData.toString())
                appLinkData = null
            }
            // Runs on every start, not only the first, unlike the link handling above it.
            browserManager?.updateAdFilters()
        } catch (ignore: Exception) {
        }
    }
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme stored under "Theme", or GlobalClass.THEME_DEFAULT when none is stored, is
        // applied before setContentView so the layout inflates with it.
        sP = getSharedPreferences(packageName, MODE_PRIVATE)
        val theme = sP.getInt("Theme", GlobalClass.THEME_DEFAULT)
        GlobalClass.changeToTheme(this, theme)

        setContentView(R.layout.nav_drawer)
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }catch (e:Exception){
            e.printStackTrace()
        }
        toolbar_home = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_home)
        // Only the bottom corners are rounded, with a _20sdp radius. The background must be a
        // MaterialShapeDrawable, or the cast throws.
        val cornersRadiusDimen = resources.getDimension(R.dimen._20sdp)
        (toolbar_home.background as MaterialShapeDrawable).setShapeAppearanceModel(
            (toolbar_home.background as MaterialShapeDrawable)
                    .shapeAppearanceModel.toBuilder().setBottomRightCorner(
                    CornerFamily.ROUNDED,
                    cornersRadiusDimen
                ).setBottomLeftCorner(CornerFamily.ROUNDED, cornersRadiusDimen).build()
        )
        // Makes the toolbar the support action bar; the later supportActionBar!! calls in the
        // click helpers depend on this.
        setSupportActionBar(toolbar_home)
        supportActionBar?.title  = "Home"


        nav_view = findViewById<NavigationView>(R.id.nav_view)
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        // Stored for hideToolbar and other callers of the companion object.
        activity = this

        nav_view.setNavigationItemSelectedListener(this)
        val toggle = ActionBarDrawerToggle(
            this,drawerLayout,toolbar_home, R.string.open_drawer,R.string.close_drawer
        )

        drawerLayout.addDrawerListener(toggle)
        // syncState after adding the listener makes the toolbar's drawer icon match the drawer's
        // current open or closed state.
        toggle.syncState()
        // Paper must be initialised before book() is read; "en" is written as the language only
        // when none is stored yet.
        Paper.init(this)
        if(Paper.book().read<String>("language") == null){
            Paper.book().write("language" , "en")
        }
        // Kept for onStart, which runs after onCreate; a recreated screen gets its windows back
        // from the fragment manager instead.
        appLinkData = if (savedInstanceState == null) intent.data else null
        manager  = supportFragmentManager

        // After recreation, such as a rotation, the existing "BM" fragment is reused so its
        // windows survive. Otherwise a new one is added without a container view.
        browserManager = supportFragmentManager.findFragmentByTag("BM") as BrowserManager?
        if(browserManager==null){
            browserManager = BrowserManager()
            manager.beginTransaction().add(browserManager!!,"BM").commitAllowingStateLoss()
        }
        navView = findViewById<BottomNavigationView>(R.id.nav_bottom_view)
        homeItem = navView.menu.findItem(R.id.navigation_home)
        historyItem = navView.menu.findItem(R.id.navigation_history)
        downloadsItem = navView.menu.findItem(R.id.navigation_downloads)
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Clearing the tint lets each icon drawable show its own colours, which the icon swapping
        // relies on to mark the active tab.
        navView.itemIconTintList = null


        admobAds = AdmobAds(this)
        setUpVideoSites()
        setUPBrowserToolbarView()

        // The result is ignored here; this call only triggers the permission request at launch if
        // storage access is missing.
        fn_checkpermission()
        allDownload = findViewById<View>(R.id.dwnld_V_homeFrag)
        favorite = findViewById<View>(R.id.fav_V_homeFrag)

        // The downloads tile opens VideoFolder only when storage access is already available;
        // otherwise it asks again and does nothing more.
        allDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(fn_checkpermission()){
                    changeActivity(R.integer.downlaoded_vid)
                }
            }
        })
        favorite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeActivity(R.integer.fav_vid)
            }
        })
        loadADS()
    }
    private fun loadADS()
    {
        // Builds a Facebook Audience Network banner, 50dp high, from the placement id in the
        // fb_banner_ad string resource, adds it to main_banner_container and starts an
        // asynchronous load.
        adView = AdView(this,getString(R.string.fb_banner_ad),AdSize.BANNER_HEIGHT_50)
        val main_banner_container = findViewById<LinearLayout>(R.id.main_banner_container)
        main_banner_container.addView(adView)
        adView?.loadAd()
    }
    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        adView?.destroy()
        super.onDestroy()
    }

    fun onCloseClick(view: View) {
        drawerLayout.closeDrawer(GravityCompat.START)

    }

    private fun setUpVideoSites() {
        val videoSitesList = findViewById<RecyclerView>(R.id.rvVideoSitesList)
        // Shows the video-site shortcuts in a three-column grid.
        videoSitesList.layoutManager = GridLayoutManager(this, 3)
        val adapter = VideoSitesList(this)
        videoSitesList.adapter = adapter
    }

    private fun setUPBrowserToolbarView() {
        btn_search_cancel = findViewById(R.id.btn_search_cancel)
        btn_search_cancel.setOnClickListener(this)
        btn_search = findViewById(R.id.btn_search)
        searchTextBar = findViewById(R.id.et_search_bar)
        searchTextBar.addTextChangedListener(object  : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // trim { it <= ' ' } strips spaces and control characters, so "   " hides the
                // cancel button while " a" shows it.
                if (s.toString().trim { it <= ' ' }.isEmpty()) btn_search_cancel.visibility = View.GONE
                else btn_search_cancel.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {

            }})
        searchTextBar.setOnEditorActionListener(this)
        btn_search.setOnClickListener(this)
        findViewById<View>(R.id.btn_home).setOnClickListener(this)
        findViewById<View>(R.id.btn_home1).setOnClickListener(this)

    }

    /**
     * Always closes the drawer and returns true, whichever item was picked. The home entry repeats
     * the bottom bar's home branch but leaves the bottom bar's selected item unchanged.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.home_navMenu -> {
                homeClicked()
                if (VDApp.getInstance().onBackPressedListener != null) {
                    try {
                        searchTextBar.text.clear()
                        browserManager?.closeAllWindow()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
            R.id.fav_navMenu ->{
                val intent = Intent(this, FavoritesActivity::class.java)
                startActivity(intent)
            }
            R.id.downlaod_navMenu -> {
                val intent = Intent(this,VideoFolder::class.java)
                startActivity(intent)
            }
            R.id.shareApp_navMenu -> {

                shareAPPS()
            }

            // Rate and more-apps are wrapped in try blocks; if no activity can handle the intent,
            // startActivity throws ActivityNotFoundException, which is printed instead of
            // crashing.
            R.id.rateApp_navMenu -> {
                try {
                    openRateDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.more_apps_navMenu -> {
                try {
                    moreAPPS()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            R.id.aboutUs_navMenu -> {
                try {
                    val intent = Intent(this, AboutUsActivity::class.java)
                    startActivity(intent)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.setting_navMenu ->{
                val intent = Intent(this, SettingActivity::class.java)
                startActivity(intent)
            }
        }
        //close navigation drawer
        drawerLayout.closeDrawer(GravityCompat.START)

        return true
    }

    fun openRateDialog() {
        // RateThisApp.Config takes the install-day and launch-count criteria, here 3 and 5.
        // showRateDialog then shows the dialog straight away, whatever those criteria say.
        val config = RateThisApp.Config(3, 5)
        RateThisApp.init(config)
        RateThisApp.showRateDialog(this)
    }

    /**
     * Shares the Play Store details link built from packageName as plain text, through a chooser
     * titled "Share via".
     */
    fun shareAPPS() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        val link =
            "https://play.google.com/store/apps/details?id=$packageName"
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        sendIntent.putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(sendIntent, "Share via"))
    }

    fun moreAPPS() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_app))))
    }
    /**
     * Only unhides the current window; unlike homeClicked, it does not resume it.
     */
    fun browserClicked() {
        browserManager?.unhideCurrentWindow()
    }
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with LocaleHelper, passing "en", before any resources are
        // resolved for this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"))
    }
    /**
     * Also resets the action bar title, so a caller that then calls hideToolbar still shows "Home"
     * with only browser_toolbar visible.
     */
    fun showToolbar() {
        findViewById<View>(R.id.browser_toolbar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_section1).visibility = View.VISIBLE
        supportActionBar!!.title = "Home"
    }
    /**
     * The listener is kept in the VDApp singleton rather than in this activity, so onBackPressed
     * and the home handlers read it from there.
     */
    fun setOnBackPressedListener(onBackPressedListener: OnBackPressedListener?) {
        try {
            VDApp.getInstance().setOnBackPressedListener(onBackPressedListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun setOnRequestPermissionsResultListener(onRequestPermissionsResultCallback: ActivityCompat.OnRequestPermissionsResultCallback?) {
        this.onRequestPermissionsResultCallback = onRequestPermissionsResultCallback
    }
    /**
     * Every result is forwarded to the registered callback whatever its request code; with no
     * callback registered, only the framework handling runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResultCallback?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    /**
     * Order matters. If Downloads, History or Whatsapp is present, the listener is told, the
     * browser resumes, and selecting the home item fires the bottom-bar listener, which runs
     * homeClicked. Settings instead brings the bottom bar back. Otherwise a registered listener
     * takes the press. Only when none of these apply is the user asked to confirm exit.
     */
    override fun onBackPressed() {
        if (manager.findFragmentByTag("Downloads") != null
            || manager.findFragmentByTag("History") != null || manager.findFragmentByTag("Whatsapp") != null) {
            VDApp.getInstance().onBackPressedListener.onBackpressed()
            browserManager?.resumeCurrentWindow()
            navView.setSelectedItemId(R.id.navigation_home)
        } else if (manager.findFragmentByTag("Settings") != null) {
            VDApp.getInstance().onBackPressedListener.onBackpressed()
            browserManager?.resumeCurrentWindow()
            navView.visibility = View.VISIBLE
        } else if (VDApp.getInstance().onBackPressedListener != null) {
                VDApp.getInstance().onBackPressedListener.onBackpressed()
        }
        else {
            // "YES" calls the superclass onBackPressed, which finishes the activity; "NO" just
            // dismisses the dialog.
            AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton(
                    "YES"
                ) { dialogInterface, i -> super@HomeActivityJava.onBackPressed() }.setNegativeButton(
                    "NO"
                ) { dialogInterface, i -> }
                .create().show()
        }
    }


    //interface  declartion code
    interface OnBackPressedListener {
        /**
         * Called by onBackPressed in place of the default back handling while a listener is
         * registered in VDApp.
         */
        fun onBackpressed()
    }
    /**
     * Compares its argument with the R.integer resource ids themselves, not the integer values
     * they hold; any other argument starts nothing.
     */
    fun changeActivity(i:Int)
    {
        when(i){
            R.integer.downlaoded_vid->{
                startActivity(Intent(this,VideoFolder::class.java))
            }
            R.integer.fav_vid->{
                startActivity(Intent(this,FavoritesActivity::class.java))
            }
        }
    }
    override fun onClick(view: View) {
        when (view.id) {

            R.id.btn_search_cancel -> searchTextBar.text.clear()
            R.id.btn_search -> {
                // homeClicked shows both toolbar sections and hideToolbar then hides ll_section1
                // again, so the search runs in the browser with the overlay fragments already
                // removed.
                homeClicked()
                hideToolbar()
                WebConnect(searchTextBar, this).connect()
            }
            // Clears the search text, closes every browser window, then returns to the home tab;
            // btn_home has no branch here and falls into else.
            R.id.btn_home1 -> try {
                searchTextBar.text.clear()
                browserManager?.closeAllWindow()
                homeClicked()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            else -> {}
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the GO action starts a connection. Returning false leaves the event unconsumed, so
        // the system still applies its default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) WebConnect(
            searchTextBar,
            this
        ).connect()
        return false
    }
    // Returns true when storage access is available; otherwise asks for it and returns false
    private fun fn_checkpermission(): Boolean {
        // A request is made only when both storage permissions are denied; a rationale for both
        // is shown as a toast before asking again.
        if ((ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_EXTERNAL_STORAGE)
            )
            {
                GlobalClass.showToast(this, "Allow storage access to see your downloaded videos")
            }
            ActivityCompat.requestPermissions(
                this@HomeActivityJava,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                REQUEST_PERMISSIONS
            )
            // The user's answer arrives later through onRequestPermissionsResult, so a caller that
            // gets false must be triggered again once access is granted.
            return false
        }
        return true

    }



}
