package com.calravik.retail.android.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.calravik.retail.android.internal.common.Logger;

public final class PlotLogger
{
	private static String getLogTag(Context context)
	{
		String logTag = context.getPackageName();

		try
		{
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(logTag, 0);
			CharSequence applicationName = context.getPackageManager().getApplicationLabel(applicationInfo);

			if (applicationName != null)
			{
				logTag = applicationName.toString();
			}
		}
		catch (Exception e)
		{}

		return String.format("%s/Plot", logTag);
	}

	/**
	 * Log an error message
	 *
	 * @param context The context, used for the log tag.
	 * @param message The message to log.
	 * @param thrown The thrown exception, if any.
	 */
	public static void error(Context context, String message, Throwable thrown)
	{
		try
		{
			Log.e(getLogTag(context), message, thrown);
		}
		catch (Throwable error)
		{
			Log.e("Plot/Logger", "Error logging developer debug message: " + message, error);
		}
	}

	private static boolean debugEnabled;

	/**
	 * Log a debug message
	 *
	 * @param context The context, used for the log tag.
	 * @param message The message to log, if debug mode is enabled.
	 * @param args Additional arguments for string interpolation.
	 */
	public static void debug(Context context, String message, Object... args)
	{
		if (debugEnabled)
		{
			try
			{
				String formatted = String.format(message, args);
				Log.d(getLogTag(context), formatted);
			}
			catch (Throwable error)
			{
				Log.e("Plot/Logger", "Error logging developer debug message: " + message, error);
			}
		}
	}

	private static Logger logger;

	/**
	 * Sets a log handler
	 *
	 * @param logger The log handler.
	 */
	public static void setLogger(Logger logger)
	{
		if(logger == null)
		{
			throw new IllegalArgumentException("Logger must be supplied");
		}

		PlotLogger.logger = logger;
	}

	/**
	 * Sets whether debug messages are logged
	 *
	 * @param debugEnabled Whether debug messages are logged
	 */
	public static void setDebugEnabled(boolean debugEnabled)
	{
		PlotLogger.debugEnabled = debugEnabled;
	}




	/**
	 * Log a warning
	 *
	 * @param context The context, used for the log tag.
	 * @param message The message to log.
	 * @param args Additional arguments for string interpolation.
	 */
	public static void warn(Context context, String message, Object... args)
	{
		try
		{
			String formatted = String.format(message, args);
			Log.w(getLogTag(context), formatted);
		}
		catch (Throwable error)
		{
			Log.e("Plot/Logger", "Error logging developer debug message: " + message, error);
		}
	}
}
