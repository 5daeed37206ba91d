/*
 * Shows the splash layout for three seconds, then opens HomeActivityJava and finishes itself.
 * Before that it creates the shared Unityads instance. On the first launch it also stores
 * notification defaults in the package-named preferences and passes today's date at 12:00 to
 * GlobalClass. The handler's delayed runnable holds the navigation, and onDestroy clears it.
 */
package com.ralteza.video_downloader_4k.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.ralteza.video_downloader_4k.R
import com.ralteza.video_downloader_4k.utils.GlobalClass
import com.ralteza.video_downloader_4k.utils.Unityads
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.util.Calendar

class SplashActivity : AppCompatActivity() {

    lateinit var handler: Handler
    lateinit var intentActivity: Intent
    lateinit var sP: SharedPreferences

    var isDefaultNotiSet: Boolean? = null
    lateinit var timeStr: String

    lateinit var myRef: DatabaseReference
    lateinit var databaseFB: FirebaseDatabase

    companion object {
        /**
         * Lives in the companion, so other classes can read it without a reference to this
         * activity; every onCreate replaces it.
         */
        var unityAds: Unityads? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.AppTheme_default)
        setContentView(R.layout.activity_splash)

        unityAds = Unityads(this)

        try {
            // Any exception is swallowed so the splash still proceeds to the home screen.
            FirebaseCrashlytics.getInstance().log("init")
        } catch (e: Exception) {
        }

        timeStr = "12:00"

        sP = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // This flag is false until the block below writes it, so the defaults are stored and
        // scheduled once, unless the preferences are cleared.
        isDefaultNotiSet = sP.getBoolean("isDefaultNotiSet", false)

        // First launch: store the default notification settings and schedule the daily notification
        if (isDefaultNotiSet == false) {
            sP.edit().putBoolean("notification", true).apply()
            sP.edit().putString("time", timeStr).apply()
            sP.edit().putBoolean("sound", true).apply()
            sP.edit().putBoolean("vibration", true).apply()
            sP.edit().putBoolean("isDefaultNotiSet", true).apply()
            setDefaultNoti()
        }

        // The no-argument Handler binds to the calling thread's looper, here the main thread.
        handler = Handler()
        intentActivity = Intent(this, HomeActivityJava::class.java)

        handler.postDelayed(object : Runnable {
            override fun run() {
                startActivity(intentActivity)
                finish()
            }
        }, 3000)
    }

    override fun onDestroy() {
        // Drops the pending runnable so HomeActivityJava is not started after this activity is
        // destroyed within the three seconds.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun setDefaultNoti() {

        var currentDate = getCurrentDate()
        // Joins the parts, e.g. "…-3-5T12:00:00Z" for the fifth of March.
        var alarmDateTime = currentDate + "T" + timeStr + ":00Z"
        var alarmDate = GlobalClass.stringToDate(alarmDateTime)
        val alarmCalendar = GlobalClass.dateToCalender(alarmDate)

        GlobalClass.cancelNotification(this, 1)
        GlobalClass.setNotification(this, alarmCalendar, "1", "1")
    }


    fun getCurrentDate(): String {
        val c: Calendar = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded, so March
        // 5 gives "-3-5".
        return "$year-${month + 1}-$day"
    }

}
