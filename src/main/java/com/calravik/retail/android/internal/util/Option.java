/*
 * Optional value contract; Some holds a value, None is empty.
 */
package com.calravik.retail.android.internal.util;

public interface Option<T>
{
	T get();
	T getOrDefault(T fallback);
	boolean isEmpty();
}
