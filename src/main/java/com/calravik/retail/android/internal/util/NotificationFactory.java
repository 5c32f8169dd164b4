/*
 * Contract for turning an internal Notification model into a FilterableNotification.
 */
package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.Notification;

public interface NotificationFactory
{
	FilterableNotification toNotification(Notification internalNotification);
}
