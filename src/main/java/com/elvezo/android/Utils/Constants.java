/*
 * String constants shared as static fields: short labels, service and deal API URLs, remote method
 * names for sign-in, password reset and sign-up, a connection error message, and account
 * identifiers.
 */
package com.elvezo.android.Utils;

public class Constants 
{
	public static final String IMAGE = "Image1";
	public static final String TITLE = "title";
	public static final String COUPEN_LINK = "CLINK";
	public static final String EXPIRE_DATE = "exdate";
	public static final String MERCHANT_NAME = "merchant";
	
	/**
	 * Unlike the final fields, these URL fields are not final, so any code can reassign them at
	 * runtime and every later reader sees the new value.
	 */
	public static String urllocal = "https://api.service-host.example/RestServer.php";
	public final static String METHOD_SIGNIN="cutomerLogin";
	public final static String METHOD_FORGOT_PASSWORD="customerforgetPassword";
	public final static String METHOD_SIGNUP="cutomerSignUp";
	
	public final static String error="Check your Internet connection.";
	public final static String App_id="YOUR_APP_ID";
	public static String urlctm = "http://services.formetocoupon.com/v2/getDeals?key=YOUR_API_KEY&network=AM";
	public static String URLCHRISAPI="https://www.idcheck.example/partner/checkid2.asp";
	public static String Coupon_api = "http://deals-api.example/api/coupons/get_coupons/?s=";
	
	public static final String SPOTZOT_AFF_ID = "YOUR_AFFILIATE_ID";
	
	public static final String SPOTZOT_API_KEY = "YOUR_API_KEY";
}
