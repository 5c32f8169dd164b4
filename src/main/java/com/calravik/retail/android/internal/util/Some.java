/*
 * Non-empty Option holding one non-null value; equality and hash follow that value, and
 * getOrDefault ignores its fallback.
 */
package com.calravik.retail.android.internal.util;

public final class Some<T> implements Option<T>
{
	private final T value;

	public Some(T value)
	{
		// Rejecting null here lets equals, hashCode and toString use value directly.
		if(value == null)
		{
			throw new IllegalArgumentException("value can not be null");
		}

		this.value = value;
	}

	@Override
	public final T get()
	{
		return this.value;
	}

	@Override
	public final T getOrDefault(T fallback)
	{
		return value;
	}

	@Override
	public final boolean isEmpty()
	{
		return false;
	}

	@Override
	public final boolean equals(Object other)
	{
		// Checks the exact class first, so a Some never equals a None, and two Somes are equal
		// when their values are.
		return other != null && other.getClass().equals(this.getClass()) && this.value.equals(((Some<?>) other).get());
	}

	@Override
	public final int hashCode()
	{
		return value.hashCode();
	}

	@Override
	public final String toString()
	{
		return String.format("Some{%s}", value);
	}
}
