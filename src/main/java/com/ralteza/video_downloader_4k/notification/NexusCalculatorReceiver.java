/*
 * Forwards the alarm intent's title, body, vibration and sound extras, together with the intent
 * itself, to GlobalClass.showNotification.
 */
package com.ralteza.video_downloader_4k.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralteza.video_downloader_4k.utils.GlobalClass;

/**
 * Receives the daily alarm that GlobalClass.setNotification schedules and posts the reminder.
 */
public class NexusCalculatorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "_for_broad" keys must match those the alarm intent was given; an absent extra reads
        // as null.
        GlobalClass.Companion.showNotification(context, intent.getStringExtra("title_for_broad"),
                intent.getStringExtra("body_for_broad"), intent, intent.getStringExtra("vibe_for_broad"),
                intent.getStringExtra("sound_for_broad"));
    }
}
