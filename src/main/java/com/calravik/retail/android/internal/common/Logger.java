package com.calravik.retail.android.internal.common;

/**
 * A log handler that PlotLogger can be given.
 */
public interface Logger {
}
