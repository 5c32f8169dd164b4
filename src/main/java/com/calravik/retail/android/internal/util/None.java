/*
 * Empty Option shared as one instance for every type: get throws, getOrDefault returns the
 * fallback, and all None values are equal with hash 0.
 */
package com.calravik.retail.android.internal.util;

public final class None<T> implements Option<T>
{
	private final static None<Object> NONE = new None<>();

	private None() { }

	@SuppressWarnings("unchecked")
	public static <T> None<T> getInstance()
	{
		// The cast is unchecked, but no T value is ever stored, so one instance serves every type.
		return (None<T>) NONE;
	}

	@Override
	public final T get()
	{
		throw new IndexOutOfBoundsException("Option is empty");
	}

	@Override
	public final T getOrDefault(T fallback)
	{
		return fallback;
	}

	@Override
	public final boolean isEmpty()
	{
		return true;
	}

	@Override
	public final boolean equals(Object other)
	{
		return other != null && other.getClass().equals(this.getClass());
	}

	@Override
	public final int hashCode()
	{
		return 0;
	}

	@Override
	public final String toString()
	{
		return "None";
	}
}
