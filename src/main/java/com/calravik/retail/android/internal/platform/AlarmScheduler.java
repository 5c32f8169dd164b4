package com.calravik.retail.android.internal.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calravik.retail.android.internal.service.Alarm;
import com.calravik.retail.android.internal.service.IntentFactory;

/**
 * Alarms that start the component's service. Every PendingIntent the component schedules is made
 * here, as a service intent, so that a later lookup with the same intent finds it.
 */
public final class AlarmScheduler implements Alarm, IntentFactory {
    private final Context context;
    private final AlarmManager alarmManager;

    public AlarmScheduler(final Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** With FLAG_NO_CREATE, null when no such intent exists. */
    public PendingIntent getPendingIntent(final int requestCode, final Intent intent, final int flags) {
        return PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createPendingIntent(final int requestCode, final Intent intent, final int flags) {
        return getPendingIntent(requestCode, intent, flags);
    }

    @Override
    public void set(final long seconds, final PendingIntent intent) {
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000, intent);
    }

    public void repeat(final long intervalMillis, final PendingIntent intent) {
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, intent);
    }

    public void cancel(final PendingIntent intent) {
        alarmManager.cancel(intent);
    }
}
