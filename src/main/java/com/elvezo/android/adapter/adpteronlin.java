/*
 * Binds online offers to rows of the instore1 layout. Each row shows the merchant, the title, the
 * expiry date, a blue "Shop Now" label and a resized image. Tapping a row calls networkcalllink
 * with that row's id, which posts the id to the server's generateRbxUrl method through the shared
 * Volley queue. It then opens the returned url in Webview, so each tap costs one network round
 * trip before the page appears.
 */
package com.elvezo.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvezo.android.R;
import com.elvezo.android.ui.BranchApp;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.ui.Webview;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class adpteronlin extends BaseAdapter {
	LayoutInflater inf;
	private List<HashMap<String, String>> my_data;
	private Context context;
	String name2 = "";
	Utils utils;

	public adpteronlin(List<HashMap<String, String>> data, Context con) {
		this.my_data = data;
		this.context = con;
		inf = LayoutInflater.from(context);
		utils = new Utils(context);

	}

	@Override
	public int getCount() {
		return my_data.size();
	}

	@Override
	public HashMap<String, String> getItem(int pos) {
		return my_data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The lint check for inflating without a view holder is suppressed here, because every call
	 * inflates a new row and convertView is not reused.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View layout = inf.inflate(R.layout.instore1, parent, false);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read from my_data at tap time for the captured pos.
				networkcalllink(my_data.get(pos).get("id"));
				System.out.println("linkable" + my_data.get(pos).get("id"));

			}
		});

		TextView merchantname = (TextView) layout
				.findViewById(R.id.merchantname);
		TextView read = (TextView) layout.findViewById(R.id.read);
		read.setText("Shop Now");
		read.setTextColor(context.getResources().getColor(R.color.blue));
		TextView merchantdec = (TextView) layout
				.findViewById(R.id.merchantdec);
		TextView ennddate = (TextView) layout.findViewById(R.id.ennddate);
		ImageView merchantimage = (ImageView) layout
				.findViewById(R.id.merchantimage);
		merchantname.setText(my_data.get(pos).get("merchant"));
		merchantdec.setText(my_data.get(pos).get("title"));
		// exdate is shown exactly as the server sent it, after the "ENDS: " prefix.
		ennddate.setText("ENDS: " + my_data.get(pos).get("exdate"));

		// resize(300,300) scales the decoded image to 300 by 300 pixels before it is shown. This
		// load has no try block, so an exception from it leaves getView.
		Picasso.with(context).load(my_data.get(pos).get("Image1"))
				.resize(300,300).placeholder(R.drawable.loading).into(merchantimage);
		return layout;
	}

	public void networkcalllink(final String merchantid) {
		RequestQueue requestQueue = BranchApp.requestQueue(context);
		String url = Constants.urllocal;
		// The dialog is dismissed in both listeners, so it closes on success, on a malformed reply
		// and on a network error.
		utils.showLoadingDialog();

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						utils.dismissdialog();
						// response
						String text = "";

						try {
							// The reply must hold a data object with a url string. Otherwise the
							// JSONException is printed and nothing opens.
							JSONObject r = new JSONObject(response);
							JSONObject data = r.getJSONObject("data");
							String url = data.getString("url");
							text = url;

							Intent i = new Intent(context, Webview.class);
							i.putExtra("link", text);
							context.startActivity(i);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						Log.d("Response", error.toString());
						Toast.makeText(context,
								"Check your Internet connection.",
								Toast.LENGTH_LONG).show();
						utils.dismissdialog();
					}
				}) {
			// Volley calls getParams when it builds the POST body. The server method here is
			// generateRbxUrl, and userid is read from stored data at send time.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id",
						Utils.getDatastring("userid", "", context));
				params.put("linkable_id", merchantid);
				params.put("app_id", "YOUR_APP_ID");
				params.put("device_type", "android");
				params.put("method", "generateRbxUrl");
				return params;
			}
		};
		// Each attempt waits up to 30000 ms, using the library's default retry count and backoff
		// multiplier.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		requestQueue.add(postRequest);

	}
}
