/*
 * Makes the PendingIntents the component schedules; AlarmScheduler implements it.
 */
package com.calravik.retail.android.internal.service;

import android.app.PendingIntent;
import android.content.Intent;

public interface IntentFactory {
    PendingIntent createPendingIntent(int requestCode, Intent intent, int flags);
}
