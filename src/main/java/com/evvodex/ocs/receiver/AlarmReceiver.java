/*
 * On each broadcast it starts EvvodexServices, schedules the next broadcast to itself 15 minutes
 * of elapsed time later, and starts the service once more. A failure of the first service start is
 * only logged and does not stop the rescheduling.
 */
package com.evvodex.ocs.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.evvodex.ocs.utilities.EvvodexServices;

/**
 * Restarts EvvodexServices and re-arms a one-shot alarm to itself, so each firing schedules the
 * next.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            try {
                context.startService(new Intent(context, EvvodexServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 15 minutes in milliseconds: 1000 * 60 * 15 = 900000.
            int interval = 1000 * 60 * 15;
            Intent intent1 = new Intent(context, AlarmReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
            // re-arming replaces any pending alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // ELAPSED_REALTIME_WAKEUP measures time since boot, including sleep, and wakes the
            // device when the alarm is due.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
            context.startService(new Intent(context, EvvodexServices.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
