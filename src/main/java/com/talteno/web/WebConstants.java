/*
 * Shared settings for WebRequest: the request kinds, endpoint addresses, server result codes and a
 * user-facing network error message.
 */
package com.talteno.web;

public interface WebConstants
{

	/**
	 * Selects which branch WebRequest.doInBackground takes.
	 */
	public enum RequestType
	{
		GET,
		POST,
		/**
		 * Sends a file as a multipart body, with the parameters in the query string.
		 */
		POST_IMAGE;
	}

	//Methods
	public final static String URL_REGISTER = "http://slots.example/slotmachine/register.php";
	public final static String URL_POST_SCORE = "http://slots.example/slotmachine/userPoints.php";
	public final static String URL_USER_PROFILE = "http://slots.example/slotmachine/userProfile.php";
	//	Responce codes
	public final static String RESULT_CODE_SUCCESS = "701";
	//RegisterUser
	public final static String RESULT_CODE_ALREADY_LOGGED_IN = "801";
	
	//Error Messages
	public final static String ERROR_SERVER_NOT_RESPONDING = "Something went wrong with your internet connection/server please try later.";
	
	public static final int REQUEST_TYPE_GET_USER_DETAILS = 1;
	
	public final static String packagePath = "/data/data/com.game.zeusslot/";
}
