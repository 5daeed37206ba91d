/*
 * Gathers app-wide helpers in one companion object: interstitial ad loading and the navigation
 * that follows an ad, theme selection, a network check, date parsing, and a daily reminder alarm
 * with its notification. The ad flow runs in a fixed order. loadInterstatial must run first to set
 * mInterstitialAd. showInterstitials then stores a payload in extra, and onAdClosed reads extra
 * together with fromActivityForInterstials to pick and start the next screen. setNotification
 * schedules a broadcast to NexusCalculatorReceiver, cancelNotification removes it when given the
 * same request code, and showNotification posts the message on channel user1. All fields are
 * static, so every caller shares the same ad and payload state.
 */
package com.ralteza.video_downloader_4k.utils

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.ralteza.video_downloader_4k.R
import com.ralteza.video_downloader_4k.downloadedVideos.Activity_galleryview
import com.ralteza.video_downloader_4k.notification.NexusCalculatorReceiver
import com.ralteza.video_downloader_4k.notification.NotificationReceiver
import com.ralteza.video_downloader_4k.vimeo.VideoViewActivity
import com.ralteza.video_downloader_4k.whatsappData.WAPreviewpix
import com.ralteza.video_downloader_4k.whatsappData.WAStreamVideo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds no instance state; every member lives in the companion object.
 */
class GlobalClass{

    companion object{
        /**
         * Set only by loadInterstatial; showInterstitials and isInterstialsLoaded throw
         * UninitializedPropertyAccessException if called before it.
         */
        lateinit var mInterstitialAd: InterstitialAd
        var unityTestMode=false
        var AdshowVal:Int?=0
        var increamental=0
        var increamentalHomePage=0

        /**
         * Selects the onAdClosed branch: vimeo1, whstaapp1, download1 or favorite1; any other
         * value only triggers the reload.
         */
        var fromActivityForInterstials=""
        var currentFragment = ""
        val PERMISSION_REQUEST_CODE = 100
        var unityGameId= "UNITY_GAME_ID" //gaming Unique id
        var unityInterstialskey="interstials_unity"   //interstitial ad key

        var admob_FB:String?="0"
        var amobInterstitialKey_Fb:String? = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        var facebookAdsActive:String?="1"
        var facebookBannerKey:String?="FACEBOOK_BANNER_PLACEMENT_ID"


        /**
         * Each call builds a new InterstitialAd bound to the given activity and replaces
         * mInterstitialAd, so navigation after an ad uses the activity of the latest load. Loading
         * runs asynchronously, so the listener attached after loadAd still receives its callbacks.
         */
        fun loadInterstatial(activity: Activity){
            amobInterstitialKey_Fb=activity.resources.getString(R.string.admob_interstitial_id)//Admob Interstitial id
            mInterstitialAd = InterstitialAd(activity)
            mInterstitialAd.adUnitId =amobInterstitialKey_Fb
            mInterstitialAd.loadAd(AdRequest.Builder().build())

            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {}

                // Starts a fresh load at once through loadInterstatial, which replaces the failed
                // ad object.
                override fun onAdFailedToLoad(errorCode: Int) {

                    loadInterstatial(activity)
                    println("ad code: ")
                }
                override fun onAdClosed() {
                    // Here extra is the video URL passed to showInterstitials; this branch keeps
                    // the current activity open behind the player.
                    if(fromActivityForInterstials=="vimeo1"&&extra!="") {
                        val back=Intent(activity,VideoViewActivity::class.java).putExtra("url", extra)
                        activity.startActivity(back)
                    }
                    else if(fromActivityForInterstials=="whstaapp1"&&extra!="") {
                        // extra is read as url_currentFile_fileName_kind. For example, a_b_c_img
                        // gives parts a, b, c and img and opens WAPreviewpix, while any other
                        // fourth part opens WAStreamVideo. An underscore inside a field shifts
                        // every later index, and fewer than four parts makes parts[3] throw.
                        val parts=extra!!.split("_").toTypedArray()
                        val back: Intent
                        if(parts[3]=="img"){back=Intent(activity,WAPreviewpix::class.java)}
                        else{back=Intent(activity,WAStreamVideo::class.java)}
                        // The current activity is finished before the next one starts, so Back
                        // does not return to it; finish only schedules teardown, so startActivity
                        // still runs.
                        activity.finish()
                        back.putExtra("video_url",parts[0])
                        back.putExtra("CurrentFile",parts[1])
                        back.putExtra("FileName",parts[2])
                        activity.startActivity(back)
                    }
                    else if(fromActivityForInterstials=="download1"&&extra!="") {
                        // Payload order here is video_thumb_from, e.g. v_t_x gives video v, thumb
                        // t, from x.
                        val parts=extra!!.split("_").toTypedArray()
                        activity.finish()
                        val back= Intent(activity, Activity_galleryview::class.java)
                        back.putExtra("video",parts[0])
                        back.putExtra("thumb",parts[1])
                        back.putExtra("from",parts[2])
                        activity.startActivity(back)
                    }
                    else if(fromActivityForInterstials=="favorite1"&&extra!="") {
                        // Opens the same gallery screen as download1, but the payload order is
                        // from_video_thumb.
                        val parts=extra!!.split("_").toTypedArray()
                        activity.finish()
                        val back= Intent(activity, Activity_galleryview::class.java)
                        back.putExtra("from",parts[0])
                        back.putExtra("video",parts[1])
                        back.putExtra("thumb",parts[2])
                        activity.startActivity(back)
                    }
                    // A shown interstitial is used up, so a fresh one is loaded after every close
                    // that leaves the activity open; a finished one is not held by a new ad.
                    if (!activity.isFinishing) loadInterstatial(activity)
                }
                override fun onAdOpened() {

                }
                override fun onAdClicked() {
                }
                override fun onAdLeftApplication() {
                }
            }
        }
        /**
         * Stores the payload before showing so onAdClosed can read it. When no ad is loaded,
         * nothing is shown and nothing in this class navigates, yet extra still keeps the new
         * value.
         */
        fun showInterstitials(value:String){

            extra=value
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }
        }

        /**
         * Theme codes for changeToTheme; 0 and 1 both map to blue_theme.
         */
        const val THEME_DEFAULT = 0
        /**
         * Written by showInterstitials and read by onAdClosed; an empty value makes every branch
         * skip navigation.
         */
        var extra:String?=""
        const val THEME_BLUE = 1
        const val THEME_PURPULE = 2
        const val THEME_GREEN = 3
        const val THEME_RED = 4
        const val THEME_ORANGE = 5
        const val THEME_BROWN = 6
        const val THEME_MAROON = 7
        const val THEME_PLUM = 8

        public fun showToast(activity: Activity , msg:String){
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }

        /**
         * setTheme only affects views inflated afterwards, so this belongs before setContentView;
         * codes outside 0..8 fall back to AppTheme_default.
         */
        public fun changeToTheme(act: Activity, theme: Int) {
            when {
                theme == THEME_DEFAULT -> act.setTheme(R.style.blue_theme)
                theme == THEME_BLUE -> act.setTheme(R.style.blue_theme)
                theme == THEME_PURPULE -> act.setTheme(R.style.purple_theme)
                theme == THEME_GREEN -> act.setTheme(R.style.green_theme)
                theme == THEME_RED -> act.setTheme(R.style.red_theme)
                theme == THEME_ORANGE -> act.setTheme(R.style.orange_theme)
                theme == THEME_BROWN -> act.setTheme(R.style.brown_theme)
                theme == THEME_MAROON -> act.setTheme(R.style.maroon_theme)
                theme == THEME_PLUM -> act.setTheme(R.style.plum_theme)
                else -> act.setTheme(R.style.AppTheme_default)
            }

        }


        /**
         * Throws if loadInterstatial has never run, as mInterstitialAd is lateinit.
         */
        fun isInterstialsLoaded():Boolean{
            return mInterstitialAd.isLoaded
        }

        /**
         * Reports true only when the active network uses Wi-Fi, cellular or Ethernet. It checks
         * the transport type, not whether traffic gets through, and gives false for other
         * transports such as Bluetooth.
         */
        fun isInternetAvailable(context: Context): Boolean {
            var result = false
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // API 23 and later read the NetworkCapabilities of activeNetwork; older versions fall
            // back to the type of activeNetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkInfo = connectivityManager.activeNetwork ?: return false
                val networkCapabilities = connectivityManager.getNetworkCapabilities(networkInfo) ?: return false
                result = when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            } else {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return false
                activeNetworkInfo.run {
                    result = when (type) {
                        ConnectivityManager.TYPE_WIFI -> true
                        ConnectivityManager.TYPE_MOBILE -> true
                        ConnectivityManager.TYPE_ETHERNET -> true
                        else -> false
                    }
                }
            }
            return result
        }

        /**
         * Returns null when str does not match the pattern. The Z is matched as a literal letter
         * rather than as a zone offset, so the text is read in the formatter's default time zone.
         */
        public fun stringToDate(str: String): Date? {
            var date: Date?=null
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            try {
                date = sdf.parse(str)
                println(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
             return date
        }

        /**
         * A null date makes Calendar.setTime throw; that is caught, so null yields a calendar set
         * to the current time.
         */
        fun dateToCalender(date: Date?):Calendar{
            try {
                val calendar = Calendar.getInstance()
                calendar.time = date
            return calendar
          }catch (e:Exception){
                e.printStackTrace()
                println("Exception e")
               return Calendar.getInstance()
            }
        }

        /**
         * Schedules a repeating RTC_WAKEUP alarm that first fires at cal and then every day; a cal
         * already in the past fires at once. Request code 1 with FLAG_UPDATE_CURRENT means a
         * second call replaces the extras and the alarm rather than adding another.
         */
        fun setNotification(activity:Activity,cal: Calendar,vib: String,sound: String){
            try {
                val intent = Intent(activity, NexusCalculatorReceiver::class.java)
                intent.putExtra("title_for_broad",activity.getString(R.string.app_name))
                intent.putExtra("body_for_broad","Download your favorite videos")
                // vib and sound travel as strings; showNotification treats the string 0 as off for
                // each.
                intent.putExtra("vibe_for_broad",vib)
                intent.putExtra("sound_for_broad",sound)

                val pendingIntent = PendingIntent.getBroadcast(activity, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val manager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                manager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    cal.timeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent
                )

            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        /**
         * Intent matching ignores extras, so passing requestCode 1 matches and cancels the alarm
         * setNotification scheduled; another code matches nothing from it.
         */
        fun cancelNotification(activity:Activity,requestCode:Int){
            val intent = Intent(activity, NexusCalculatorReceiver::class.java)
            try {
                val pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, 0)
                val am = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                am.cancel(pendingIntent)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        /**
         * Posts with notification id 1, so each call replaces the previous notification.
         */
        fun showNotification(context:Context, title:String?, body:String?, intent: Intent?, vib: String?, sound: String?) {

            try {
                val CHANNEL_ID = "user1"
                val uri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The string 0 for sound selects low importance, which plays no sound; anything
                // else, null included, selects high.
                val importance=if(sound=="0") NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_HIGH
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // An existing channel's vibration settings cannot be changed by creating it
                    // again, so the pattern from the first call that creates user1 stays in force.
                    val notificationChannel = NotificationChannel(CHANNEL_ID, "Channel Name",importance)

                    if(vib=="0")
                        // A pattern of a single zero waits 0 ms and has no vibrate segment. The
                        // five-entry pattern waits 1 s, vibrates 1 s, pauses 1 s, vibrates 1 s,
                        // then pauses 1 s.
                        notificationChannel.vibrationPattern = longArrayOf(0L)
                    else
                       notificationChannel.vibrationPattern = longArrayOf(1000, 1000, 1000, 1000, 1000)

                    notificationChannel.enableVibration(true)

                    notificationManager.createNotificationChannel(notificationChannel)
                }

                // One broadcast to NotificationReceiver serves as both the Show action and the tap
                // target, carrying the resource id R.id.message as an int extra.
                val toastIntent = Intent(context, NotificationReceiver::class.java)
                toastIntent.putExtra("toastMessage", R.id.message)
                val resultPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT)

                // Make sure you specify a unique channelID
                val builder = NotificationCompat.Builder(context,CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo2)
                    .setContentTitle(title)
                    .setContentText(body)
                    .addAction(-1, "Show", resultPendingIntent)

                // Per-notification sound and vibration apply only below Android 8; from Android 8
                // on, the channel settings govern instead.
                if(sound=="0")
                    builder.setSound(null)
                else
                    builder.setSound(uri)

                if(vib=="0")
                    builder.setVibrate(longArrayOf(0L))
                else
                    builder.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000) )

                // Tapping the notification sends the same broadcast as the Show action instead of
                // opening an activity.
                builder.setContentIntent(resultPendingIntent)
                notificationManager.notify(1, builder.build())
            }catch (e:Exception){

            }

        }

    }
}
