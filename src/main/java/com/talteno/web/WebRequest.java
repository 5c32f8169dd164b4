/*
 * Runs one HTTP request off the main thread and hands the reply text to an AsyncResponse. The
 * constructor fixes the URL, request kind and parameters. doInBackground then builds a GET with
 * query parameters, a POST with a JSON or form body, or a multipart file upload, and reads the
 * whole reply through getContentFromEntity. Its result reaches onPostExecute, which calls
 * processFinish only for a non-null reply. Any exception instead triggers processError from the
 * background thread.
 */
package com.talteno.web;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRequest extends AsyncTask<Void,Void,String>
{
	
	/**
	 * processError is called on the background thread, and processFinish on the main thread.
	 */
	AsyncResponse delegate;
	/**
	 * Required for GET and POST_IMAGE, whose keys become query parameters; for POST it takes
	 * precedence over nameValuePair.
	 */
	JSONObject jsonParams;
	List<NameValuePair> nameValuePair;
	String url =null;
	Context context;
	WebConstants.RequestType requestType;
	Callable<Void> viewUpdateCallback;
	/**
	 * Used only by POST_IMAGE: the file to upload and its multipart part name.
	 */
	String filePath = "";
	String fileKey = "";
	
	public WebRequest(Context context, AsyncResponse delegate,String url,WebConstants.RequestType requestType,JSONObject params,List<NameValuePair> nameValuePair)
	{
		this.context = context;
		this.delegate = delegate;
		this.url = url;
		this.requestType = requestType;
		this.jsonParams = params;
		this.nameValuePair = nameValuePair;
	}
	
	public WebRequest(Context context, AsyncResponse delegate,String url,WebConstants.RequestType requestType,JSONObject params,List<NameValuePair> nameValuePair,Callable<Void> viewUpdateCallback)
	{
		this.context = context;
		this.delegate = delegate;
		this.url = url;
		this.requestType = requestType;
		this.jsonParams = params;
		this.nameValuePair = nameValuePair;
		this.viewUpdateCallback = viewUpdateCallback;
	}

	public WebRequest(Context context, AsyncResponse delegate,String url,WebConstants.RequestType requestType,JSONObject params,List<NameValuePair> nameValuePair,Callable<Void> viewUpdateCallback,String filePath,String fileKey)
	{
		this.context = context;
		this.delegate = delegate;
		this.url = url;
		this.requestType = requestType;
		this.jsonParams = params;
		this.nameValuePair = nameValuePair;
		this.viewUpdateCallback = viewUpdateCallback;
		this.filePath = filePath;
		this.fileKey = fileKey;
	}
	
	/**
	 * Copies the body in 4096-byte chunks until read returns -1, then decodes it with the platform
	 * default charset.
	 */
	protected String getContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException
	{
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Starting at 1 lets the loop run its first read.
		int n = 1;
		while (n>0)
		{
			byte[] b = new byte[4096];
			n =  in.read(b);  

			if (n>0) 
				out.write(b, 0, n);
		}
		return out.toString();
	}
	
	@Override
	protected String doInBackground(Void... params)
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// Stays null on failure, so onPostExecute skips processFinish.
		String text = null;
		HttpResponse response;

		if(requestType == WebConstants.RequestType.GET)
		{
			// For jsonParams {"id":"7","q":"a b"} this builds url?id=7&q=a+b, with pairs in the
			// order keys() yields them; with no keys the URL ends in a bare "?".
			StringBuilder finalURL = new StringBuilder(url);
			finalURL.append("?");
			try
			{
				for (Iterator<String> iter = jsonParams.keys(); iter.hasNext();)
				{
					String key = iter.next();
					try
					{
						String value = jsonParams.getString(key);
						finalURL.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
						if (iter.hasNext())
						{
							finalURL.append("&");
						}
					} 
					catch (JSONException e) 
					{
						// A value that cannot be read is skipped, and the request still goes out.
						e.printStackTrace();
					}
				}

				String finalURLString = finalURL.toString();
				// URLEncoder has already turned spaces in the pairs into "+", so this only affects
				// spaces in the base url.
				finalURLString = finalURLString.replace(" ", "%20");
				
				HttpGet httpGet = new HttpGet(finalURLString);
				response = httpClient.execute(httpGet,localContext);
				HttpEntity entity = response.getEntity();

				text = getContentFromEntity(entity);
		
			}
			catch (Exception e)
			{
				// Any failure ends here, including a null jsonParams; text stays null.
				e.printStackTrace();
				delegate.processError();
			}
		}
		else if(requestType == WebConstants.RequestType.POST)
		{
			HttpPost httpPost = new HttpPost(url);

			try
			{
				// If both jsonParams and nameValuePair are null, the POST carries no body.
				if(jsonParams != null)
				{
					StringEntity se = new StringEntity(jsonParams.toString(),"UTF-8");
					httpPost.setEntity(se);
				}
				else if(nameValuePair != null)
				{
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				}
				response = httpClient.execute(httpPost,localContext);
				HttpEntity entity = response.getEntity();

				text = getContentFromEntity(entity);
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				delegate.processError();
			}
		}
		else if(requestType == WebConstants.RequestType.POST_IMAGE)
		{
			File f = new File(filePath);

			try 
			{
				StringBuilder finalURL = new StringBuilder(url);
				finalURL.append("?");

				// Unlike GET, a JSONException here aborts the whole upload and goes to
				// processError.
				for (Iterator<String> iter = jsonParams.keys(); iter.hasNext();)
				{
					String key = iter.next();

					String value = jsonParams.getString(key);
					finalURL.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
					if (iter.hasNext())
					{
						finalURL.append("&");
					}
				}
				String finalURLString = finalURL.toString();
				finalURLString = finalURLString.replace(" ", "%20");

				// A second client, executed without localContext.
				HttpClient client = new DefaultHttpClient();


				HttpPost post = new HttpPost(finalURLString);

				FileBody bin = new FileBody(f);
				
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				// The single part, named fileKey, carries the file read from filePath.
				reqEntity.addPart(fileKey,bin);

				post.setEntity(reqEntity);
				response = client.execute(post);

				HttpEntity entity = response.getEntity();

				text = getContentFromEntity(entity);
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				delegate.processError();
			}

		}

		// Null on failure, and also when requestType matches no branch, in which case neither
		// callback fires.
		return text;
	}
	

	
	/**
	 * Runs on the main thread with doInBackground's result, so an empty reply body still reaches
	 * processFinish.
	 */
	@Override
	protected void onPostExecute(String results) 
	{
		// A failed request has already called processError and has no reply.
		if (results != null)
			delegate.processFinish(results);
	}

}
