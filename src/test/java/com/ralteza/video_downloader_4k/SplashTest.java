/*
 * Exercises the splash screen's start-up choices under Robolectric. It covers storing the reminder
 * defaults and the daily alarm on first launch, and the skip path that records the ad choice and
 * opens the home screen. It also covers the remove-ads path when billing or the network is
 * missing, the shortcut when a purchase is already stored, and the reminder chain from alarm
 * broadcast to notification to reopening the splash. State is read from the package-named
 * preferences, from ImUtils preferences, and from Robolectric's shadow records of alarms,
 * notifications, dialogs and toasts.
 */
package com.ralteza.video_downloader_4k;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.activities.splash;
import com.ralteza.video_downloader_4k.notification.NexusCalculatorReceiver;
import com.ralteza.video_downloader_4k.notification.NotificationReceiver;
import com.ralteza.video_downloader_4k.utils.ImUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sP = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private ShadowAlarmManager alarms() {
        // The shadow itself is returned so tests can both query and clear its scheduled alarms.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void firstLaunchStoresTheReminderDefaultsAndSchedulesItOnce() {
        Robolectric.buildActivity(splash.class).setup();
        // Each default is read with the opposite fallback, so a missing key fails the assertion
        // instead of passing by default.
        assertTrue(sP.getBoolean("notification", false));
        assertEquals("12:00", sP.getString("time", null));
        assertTrue(sP.getBoolean("sound", false) && sP.getBoolean("vibration", false) && sP.getBoolean("isDefaultNotiSet", false));
        // The first launch must schedule a repeating alarm with a one-day interval whose pending
        // intent targets the reminder receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NexusCalculatorReceiver.class.getName(), fired.getComponent().getClassName());

        // The stored values are edited and the recorded alarms emptied before a second launch.
        // Once the defaults are marked as set, that launch must keep the edited values and add no
        // alarm.
        sP.edit().putString("time", "08:30").putBoolean("sound", false).apply();
        alarms().getScheduledAlarms().clear();
        Robolectric.buildActivity(splash.class).setup();
        assertEquals("08:30", sP.getString("time", null));
        assertFalse(sP.getBoolean("sound", true));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void skipStoresAdsAndOpensAWholeHomeScreen() {
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        activity.findViewById(R.id.Skipcontinue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 is the platform id of an AlertDialog's positive button; its label must read
        // "Skip".
        Button skip = dialog.findViewById(android.R.id.button1);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        // The work after the click is posted to the main looper, so the looper is drained before
        // the stored ad choice and the started activity are checked.
        TestSupport.idle();
        assertEquals("yes", ImUtils.getPreferences("isads", app));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivityJava.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The dialog must be dismissed; this is checked through the first dialog Robolectric
        // recorded as shown.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        // The home screen is built from the exact intent the splash started, so any extras it
        // carries reach it.
        HomeActivityJava home = Robolectric.buildActivity(HomeActivityJava.class, next).setup().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar_home);
        MaterialShapeDrawable background = (MaterialShapeDrawable) toolbar.getBackground();
        // A positive bottom-left corner size, measured against the drawable's current bounds,
        // means the toolbar background has a rounded lower corner.
        assertTrue(background.getShapeAppearanceModel().getBottomLeftCornerSize().getCornerSize(new android.graphics.RectF(background.getBounds())) > 0);
        assertEquals("Home", home.getSupportActionBar().getTitle());
        // The site list adapter and the banner container are counted directly, with no layout
        // pass, so they must be filled during setup.
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.rvVideoSitesList)).getAdapter().getItemCount());
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.main_banner_container)).getChildCount());
    }

    @Test
    public void removeAdsNeedsTheNetworkAndBillingAndStaysUnpaid() {
        // No Google Play billing service here (Robolectric would otherwise bind a fake one).
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        activity.findViewById(R.id.withoutads).performClick();
        // With billing unbindable, the first click reports that billing is not initialised. Going
        // offline only afterwards lets the second click show the network check's own message.
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        TestSupport.goOffline();
        activity.findViewById(R.id.withoutads).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Neither failure stores an ad choice or closes the splash, so neither counts as a
        // purchase.
        assertEquals("", ImUtils.getPreferences("isads", app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEarlierPurchaseOpensHomeAtOnce() {
        // A stored "no" makes the splash start the home screen and finish during setup, with no
        // click needed.
        ImUtils.savePreferences("isads", "no", app);
        ActivityController<splash> controller = Robolectric.buildActivity(splash.class).setup();
        assertEquals(HomeActivityJava.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theDailyAlarmPostsTheReminderWhichOpensTheApp() {
        // The alarm intent is built by hand with the same string extras the scheduled alarm
        // carries, so the receiver is tested without waiting for AlarmManager.
        Intent alarm = new Intent(app, NexusCalculatorReceiver.class)
                .putExtra("title_for_broad", app.getString(R.string.app_name))
                .putExtra("body_for_broad", "Download your favorite videos")
                .putExtra("vibe_for_broad", "1")
                .putExtra("sound_for_broad", "0");
        new NexusCalculatorReceiver().onReceive(app, alarm);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is expected to post the reminder under notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Download your favorite videos", shadowOf(notification).getContentText().toString());
        // The "user1" channel must have low importance and a vibration pattern that starts with
        // 1000 ms.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("user1").getImportance());
        assertEquals(1000L, manager.getNotificationChannel("user1").getVibrationPattern()[0]);
        assertEquals("Show", notification.actions[0].title.toString());

        // Tapping the notification goes to a second receiver rather than straight to an activity;
        // calling that receiver directly must start the splash screen.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tapped.getComponent().getClassName());
        new NotificationReceiver().onReceive(app, tapped);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(splash.class.getName(), opened.getComponent().getClassName());
    }
}
