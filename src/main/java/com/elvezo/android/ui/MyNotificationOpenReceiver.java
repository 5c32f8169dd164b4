/*
 * On a broadcast whose "notification" extra and its data are present, opens
 * NotificationOpenActivity with the same extras; otherwise does nothing.
 */
package com.elvezo.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.FilterableNotification;

public class MyNotificationOpenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	  FilterableNotification notification = intent.getParcelableExtra("notification");
	  
	  if(notification != null && notification.getData() != null) {
	   
	        Intent openIntent = new Intent(context, NotificationOpenActivity.class);

	        openIntent.setAction(NotificationOpenActivity.ACTION);
	        openIntent.putExtras(intent.getExtras());
	        // A receiver's context is not an activity, so NEW_TASK is required; SINGLE_TOP reuses
	        // an instance already on top.
	        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        context.startActivity(openIntent);
	      }
	    }

}
