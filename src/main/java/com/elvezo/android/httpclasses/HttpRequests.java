/*
 * Sends HTTP GET, form POST and multipart POST requests with the Apache client and returns the
 * response body as one string. Failures are not thrown: each method returns one of the
 * R.string.ERROR resource strings instead. checkError tells a caller whether a result is such a
 * marker, and getErrorString turns a marker into a message to show. Every request builds its own
 * DefaultHttpClient with the timeouts from getHttpParams, and the Context is needed to read those
 * strings.
 */
package com.elvezo.android.httpclasses;

import android.content.Context;
import android.util.Log;

import com.elvezo.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpRequests {
	Context context;

	private HttpParams getHttpParams() {
		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5 * 60 * 1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		return httpParameters;
	}
	public HttpRequests(Context context)
	{
		this.context=context;
	}
	/**
	 * A ClientProtocolException gives ERROR1, a connect timeout ERROR4 and any other IOException
	 * ERROR404. The ConnectTimeoutException catch must stay above the IOException one, since Java
	 * rejects a subclass catch placed after its superclass.
	 */
	public String requestGetMthode(String url) {
		
		InputStream in = null;
		DefaultHttpClient client = new DefaultHttpClient(getHttpParams());
		HttpGet getsign = new HttpGet(url);

		try {// Make and send Get request
			HttpResponse response = client.execute(getsign);

			String code = String.valueOf(response.getStatusLine()
					.getStatusCode());
			
			Log.d("code", code);
			// An error status is a failed request, whatever page the server sends with it.
			if (response.getStatusLine().getStatusCode() >= 400) return context.getString(R.string.ERROR404);
			HttpEntity result = response.getEntity();
			in = result.getContent();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR1);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR4);
		} catch (IOException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR404);
		}
		return parseInputStreamAsString(in);
	}
	/**
	 * readLine drops line breaks, so a body "a\nb" comes back as "ab", decoded with the platform
	 * default charset; any read error closes the reader and returns ERROR2.
	 */
	private String parseInputStreamAsString(InputStream in) {
		StringBuilder total = new StringBuilder();
		// parse response
		String line = "";
		BufferedReader rd = new BufferedReader(new InputStreamReader(in));

		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
			in.close();
		} catch (Exception e) {
			try { rd.close(); } catch (IOException closing) { }
			return context.getString(R.string.ERROR2);
		}
		
		Log.d("response", total.toString()+" 1");
		return total.toString();
	}
	public String requestPostMethode(String url, List<NameValuePair> nameValuePairs) {
		// Without a Context the error strings cannot be read, so the request is skipped;
		// checkError reports false for this empty result.
		if (context == null) {
			return "";
		}
		
		InputStream in = null;
		DefaultHttpClient client = new DefaultHttpClient(getHttpParams());
		HttpPost httppost = new HttpPost(url);

		try {// Make and send Post request
			// The pairs are form-encoded in UTF-8; an UnsupportedEncodingException here gives
			// ERROR3, the only path in these methods that returns it.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = client.execute(httppost);

			String code = String.valueOf(response.getStatusLine()
					.getStatusCode());
			Log.d("s code", code);
			if (response.getStatusLine().getStatusCode() >= 400) return context.getString(R.string.ERROR404);
			HttpEntity result = response.getEntity();
			in = result.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR3);
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR1);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR4);
		} catch (IOException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR404);
		}
		return parseInputStreamAsString(in);
	}
	/**
	 * The status code is not checked, so any response body is returned as text; a
	 * ClientProtocolException gives ERROR2 here rather than ERROR1. A MyCustomMultiPartEntity
	 * reports upload progress from its writeTo.
	 */
	public String requestPostMethodeWithFile(String url, MyCustomMultiPartEntity reqEntity) {
		InputStream in = null;
		DefaultHttpClient http_client = new DefaultHttpClient(getHttpParams());
		HttpContext local_context = new BasicHttpContext();
		HttpPost http_post = new HttpPost(url);

		try {
			// A failure here is only printed and the request is still sent.
			http_post.setEntity(reqEntity);
		} catch (Exception e) {
			System.out.println(e);
		}

		try {// Make and send Post request
			HttpResponse response = http_client.execute(http_post,
					local_context);
			HttpEntity result = response.getEntity();
			in = result.getContent();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR2);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR4);
		} catch (IOException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR404);
		}

		
		return parseInputStreamAsString(in);
	}
	/**
	 * True only when result equals, ignoring case, one of the five markers, so a body whose text
	 * matches a marker also counts as an error; a null result or Context gives false.
	 */
	public boolean  checkError(String result)
	{
		if(context==null)
			return false;
		if(result==null)
			return false;
		if(result.equalsIgnoreCase(context.getString(R.string.ERROR1))||
				result.equalsIgnoreCase(context.getString(R.string.ERROR2))||
				result.equalsIgnoreCase(context.getString(R.string.ERROR3))||
				result.equalsIgnoreCase(context.getString(R.string.ERROR404))||
				result.equalsIgnoreCase(context.getString(R.string.ERROR4)))
			return true;
		return false;
	}
	/**
	 * With no ConnectTimeoutException catch, a connect timeout lands in the IOException catch and
	 * returns ERROR404.
	 */
	public String requestPostMethodeWithFile(String url, MultipartEntity reqEntity) {
		InputStream in = null;
		DefaultHttpClient http_client = new DefaultHttpClient(getHttpParams());
		HttpContext local_context = new BasicHttpContext();
		HttpPost http_post = new HttpPost(url);

		try {
			http_post.setEntity(reqEntity);
		} catch (Exception e) {
			System.out.println(e);
		}

		try {// Make and send Post request
			HttpResponse response = http_client.execute(http_post,
					local_context);
			HttpEntity result = response.getEntity();
			in = result.getContent();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR2);
		} catch (IOException e) {
			e.printStackTrace();
			return context.getString(R.string.ERROR404);
		}

		return parseInputStreamAsString(in);
	}

	
	/**
	 * ERROR404 maps to http_error1, and every other input, marker or not, to http_error; string
	 * must be non-null because equalsIgnoreCase is called on it.
	 */
	public static String getErrorString(Context c, String string) {
		if(string.equalsIgnoreCase(c.getString(R.string.ERROR1)))
		
			return c.getString(R.string.http_error);
		else if(string.equalsIgnoreCase(c.getString(R.string.ERROR2)))
			return c.getString(R.string.http_error);
		else if(string.equalsIgnoreCase(c.getString(R.string.ERROR3)))
			return c.getString(R.string.http_error);
		else if(string.equalsIgnoreCase(c.getString(R.string.ERROR404)))
			return c.getString(R.string.http_error1);
		else if(string.equalsIgnoreCase(c.getString(R.string.ERROR4)))
			return c.getString(R.string.http_error);
		else
			return c.getString(R.string.http_error);
	}
}
