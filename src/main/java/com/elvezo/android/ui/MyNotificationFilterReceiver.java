/*
 * Returns the notification list as given, after setting each message to its own current value, so
 * no notification is dropped or altered.
 */
package com.elvezo.android.ui;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.NotificationFilterReceiver;

import java.util.List;

public class MyNotificationFilterReceiver extends NotificationFilterReceiver {

	@Override
	public List<FilterableNotification> filterNotifications(List<FilterableNotification> notifications) {
	 
	  for(FilterableNotification notification : notifications) {
	    notification.setMessage(notification.getMessage());
	  }

	 
	 return notifications;
	}
}
