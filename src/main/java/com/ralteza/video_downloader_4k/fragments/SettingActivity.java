/*
 * Keeps every setting in the package-named preferences file: the theme as a spinner position, and
 * the reminder as three switches plus an "HH:mm" time. Each reminder change is written first and
 * reschedule runs after it, so reschedule reads the new values. A theme change recreates the
 * activity, and its onCreate applies the stored theme before inflating the layout.
 */
package com.ralteza.video_downloader_4k.fragments;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.utils.GlobalClass;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings: theme and the daily reminder (on/off, time, sound, vibration).
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Shared by all handlers; it is assigned first in onCreate because the theme call and every
     * view below read it.
     */
    SharedPreferences sP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sP = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        GlobalClass.Companion.changeToTheme(this, sP.getInt("Theme", GlobalClass.THEME_DEFAULT));
        setContentView(R.layout.activity_setting);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Spinner theme = findViewById(R.id.spinner_theme);
        theme.setSelection(sP.getInt("Theme", GlobalClass.THEME_DEFAULT), false);
        theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a position different from the stored one saves and recreates, so a callback
                // for the theme already in use does nothing and cannot trigger another recreate.
                if (position != sP.getInt("Theme", GlobalClass.THEME_DEFAULT)) {
                    sP.edit().putInt("Theme", position).apply();
                    recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each reminder switch saves under its own key and then reschedules.
        bindSwitch(R.id.switch_notification, "notification");
        bindSwitch(R.id.switch_sound, "sound");
        bindSwitch(R.id.switch_vibration, "vibration");

        final TextView time = findViewById(R.id.txt_time);
        time.setText(sP.getString("time", "12:00"));
        time.setOnClickListener(v -> {
            // The stored "HH:mm" is split into hour and minute to preset the 24-hour picker; the
            // default is noon.
            String[] hourMinute = sP.getString("time", "12:00").split(":");
            new TimePickerDialog(this, (picker, hour, minute) -> {
                // Zero-padded with US digits, e.g. hour 7, minute 5 becomes "07:05", which matches
                // the split above.
                String chosen = String.format(Locale.US, "%02d:%02d", hour, minute);
                sP.edit().putString("time", chosen).apply();
                time.setText(chosen);
                reschedule();
            }, Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1]), true).show();
        });
    }

    private void bindSwitch(int id, final String key) {
        SwitchCompat toggle = findViewById(id);
        // Every switch defaults to on when its key was never saved.
        toggle.setChecked(sP.getBoolean(key, true));
        toggle.setOnCheckedChangeListener((button, checked) -> {
            sP.edit().putBoolean(key, checked).apply();
            reschedule();
        });
    }

    /**
     * Cancels the reminder and, while it is on, schedules it again at today's date and the stored time.
     */
    private void reschedule() {
        // Reminder 1 is cancelled first, so turning the reminder off leaves it cancelled.
        GlobalClass.Companion.cancelNotification(this, 1);
        if (sP.getBoolean("notification", true)) {
            Calendar c = Calendar.getInstance();
            // Calendar months run from zero, hence the +1; day and month are not padded.
            String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
            // Today's date joined with the stored time and ":00Z" forms the string handed to
            // stringToDate.
            Date date = GlobalClass.Companion.stringToDate(today + "T" + sP.getString("time", "12:00") + ":00Z");
            // Vibration and sound are passed as "1" or "0" strings.
            GlobalClass.Companion.setNotification(this, GlobalClass.Companion.dateToCalender(date),
                    sP.getBoolean("vibration", true) ? "1" : "0", sP.getBoolean("sound", true) ? "1" : "0");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
