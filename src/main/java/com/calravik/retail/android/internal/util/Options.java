/*
 * Wraps a value: null gives the shared None, anything else gives Some.
 */
package com.calravik.retail.android.internal.util;

public final class Options
{
	public static <T> Option<T> of(T t)
	{
		if(t == null)
		{
			return None.getInstance();
		}
		else
		{
			return new Some<>(t);
		}
	}
}
