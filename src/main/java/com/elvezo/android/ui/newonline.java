/*
 * An empty class with no fields or methods.
 */
package com.elvezo.android.ui;

public class newonline {}
