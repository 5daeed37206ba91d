/*
 * Drives the settings screen under Robolectric and checks what it does through the app's private
 * preferences file, which is named after the package, and through the shadow AlarmManager's list
 * of scheduled alarms. One test picks a theme and reads colorPrimary back from freshly built
 * screens. Another toggles the reminder switches and the time picker, then inspects the
 * rescheduled alarm's extras and trigger time. The last one sends the home menu item.
 */
package com.ralteza.video_downloader_4k;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.Spinner;

import com.ralteza.video_downloader_4k.downloadedVideos.FavoritesActivity;
import com.ralteza.video_downloader_4k.fragments.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests read stored settings straight from this package-named file rather than through the
     * screen.
     */
    private final SharedPreferences sP = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Each call asks the shadow again, so it reflects alarms set or cancelled since the
        // previous call.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static int primaryColour(android.app.Activity activity) {
        TypedValue colour = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final ARGB colour and
        // not a resource id.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, colour, true);
        return colour.data;
    }

    @Test
    public void aChosenThemeIsStoredAndUsedByEveryScreen() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        ((Spinner) settings.get().findViewById(R.id.spinner_theme)).setSelection(3);
        // The spinner's selection listener runs through the main looper, so the looper is drained
        // before reading "Theme", which must equal spinner position 3.
        TestSupport.idle();
        assertEquals(3, sP.getInt("Theme", 0));
        // New activities are built after the change, so each applies the stored theme when it is
        // created; both screens must resolve the same primary colour.
        assertEquals(0xFF388E3C, primaryColour(Robolectric.buildActivity(SettingActivity.class).setup().get()));
        assertEquals(0xFF388E3C, primaryColour(Robolectric.buildActivity(FavoritesActivity.class).setup().get()));
    }

    @Test
    public void reminderChangesRescheduleItAndOffCancelsIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // One click on the sound switch must leave exactly one alarm, whose saved intent carries
        // the sound flag as the string "0" and vibration as "1".
        settings.findViewById(R.id.switch_sound).performClick();
        assertEquals(1, alarms().size());
        Intent alarm = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals("0", alarm.getStringExtra("sound_for_broad"));
        assertEquals("1", alarm.getStringExtra("vibe_for_broad"));

        settings.findViewById(R.id.txt_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 08:30 and confirmed; the stored time is zero-padded as "HH:mm".
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("08:30", sP.getString("time", null));
        // The alarm's trigger time is turned back into local calendar fields and must fall at
        // 08:30 on the current date.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(Calendar.getInstance().get(Calendar.DATE), at.get(Calendar.DATE));

        settings.findViewById(R.id.switch_notification).performClick();
        // Turning notifications off must both store false and cancel the alarm, which leaves the
        // shadow list empty.
        assertTrue(!sP.getBoolean("notification", true) && alarms().isEmpty());
    }

    @Test
    public void upReturnsToThePreviousScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The home item finishes this activity instead of starting another one.
        assertTrue(settings.isFinishing());
    }
}
