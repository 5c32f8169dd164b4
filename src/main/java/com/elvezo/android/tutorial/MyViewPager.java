/*
 * Declares an empty class with no fields, methods or explicit supertype.
 */
package com.elvezo.android.tutorial;

public class MyViewPager{
}
