/*
 * Static holder for a Context, null until some code assigns it.
 */
package com.elvezo.android.Utils;

import android.content.Context;

public class SharedObjects 
{
	public static Context context = null;
}
