/*
 * Namespaces a key with the app package, so "a.b" and "key" give "a.b.key".
 */
package com.calravik.retail.android.internal.util;

import android.content.Context;

public final class PackageNames
{
	public static String prefixWithPackage(Context context, String key)
	{
		return context.getPackageName() + "." + key;
	}
}
