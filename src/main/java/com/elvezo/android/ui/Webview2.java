package com.elvezo.android.ui;

/**
 * The web page of an online coupon (CouponApi, Onlinedemoadpter): the "link" extra shown as in
 * Webview, titled from the stored "namewebview", with its back and help buttons.
 */
public class Webview2 extends Webview {
}
