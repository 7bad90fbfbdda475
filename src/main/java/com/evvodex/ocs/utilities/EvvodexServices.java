/*
 * Each start broadcasts an APPWIDGET_UPDATE for every placed WidgetProvider widget, then arms a
 * one-shot alarm 15 minutes ahead whose broadcast goes to AlarmReceiver, and then stops itself;
 * any next run comes from that alarm, not from the service staying alive.
 */
package com.evvodex.ocs.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.evvodex.ocs.receiver.AlarmReceiver;
import com.evvodex.ocs.receiver.WidgetProvider;

/**
 * Service class for setting alarm.
 *
 */
public class EvvodexServices extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intentToFire = new Intent(getApplicationContext(), WidgetProvider.class);
        intentToFire.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Collects the ids of all placed instances of this widget provider so that the update
        // covers every one of them.
        int ids[] = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
        intentToFire.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intentToFire);

        Intent alarmIntent = new Intent(EvvodexServices.this, AlarmReceiver.class);
        // The same request code 0 and FLAG_UPDATE_CURRENT on each start give an equal
        // PendingIntent, so the alarm set below replaces the earlier one instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(EvvodexServices.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        /** Schedule the next run in 15 minutes **/
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (15 * 60 * 1000), pendingIntent);
        this.stopSelf();
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
