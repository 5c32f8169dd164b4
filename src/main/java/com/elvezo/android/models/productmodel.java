package com.elvezo.android.models;

/**
 * A product of the products list; the list keeps only its type.
 */
public class productmodel {
}
