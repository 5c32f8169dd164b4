/*
 * Holds the app's custom cloud-messaging permission name as a constant.
 */
package com.elvezo.android;

public final class Manifest 
{
	public static final class permission 
	{
        public static final String C2D_MESSAGE = "com.elvezo.android.permission.C2D_MESSAGE";
    }
}
