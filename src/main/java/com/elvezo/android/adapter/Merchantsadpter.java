/*
 * Shows a list of merchants, one row per map, with name, logo, cash-back rate and deal count, and
 * opens MerchantDeals for the tapped merchant. networkcalllink is a separate path. It posts the
 * user and merchant ids to the server and opens Webview with the "data.url" string from the reply.
 * Both paths read the row maps by fixed keys ("merchant", "Image1", "exdate", "cashup", "id"), so
 * every map must carry them.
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
import com.elvezo.android.ui.MerchantDeals;
import com.elvezo.android.ui.Webview;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Merchantsadpter extends BaseAdapter {
	/**
	 * Backing rows; the list is held by reference, so later changes to it show up when the list
	 * view next asks for rows.
	 */
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	private Context context;
	String name2 = "";
	Utils utils;

	public Merchantsadpter(List<HashMap<String, String>> data, Context con) {
		my_data = data;
		context = con;
		inf = LayoutInflater.from(context);
		// Utils is built here with the context because networkcalllink uses it to show and hide
		// the loading dialog.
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
	public long getItemId(int arg0) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int pos, View convetView, ViewGroup perent) {

		// A new row is inflated on every call and convetView is not reused, which is why the
		// ViewHolder lint warning is suppressed.
		View view = inf.inflate(R.layout.stores, perent, false);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MerchantDeals.class);
				// pos is final so the click listener captures the row index current when this view
				// was built.
				intent.putExtra("imge", my_data.get(pos).get("Image1"));
				// "exdate" holds the cash-back percentage shown below. It is passed to
				// MerchantDeals under the key "cashabck".
				intent.putExtra("cashabck", my_data.get(pos).get("exdate"));
				intent.putExtra("name", my_data.get(pos).get("merchant"));
				intent.putExtra("id", my_data.get(pos).get("id"));
				context.startActivity(intent);

			}
		});
		TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
		TextView ennddate = (TextView) view.findViewById(R.id.ennddate);
		TextView cashback = (TextView) view.findViewById(R.id.cash);

		ImageView merchantimage = (ImageView) view.findViewById(R.id.merchantimage);
		merchantname.setText(my_data.get(pos).get("merchant"));
		// Only the number is stored, so an "exdate" of "5" shows as "Up to 5% cash back".
		cashback.setText("Up to " + my_data.get(pos).get("exdate") + "% cash back");
		cashback.setTextColor(context.getResources().getColor(R.color.blue));
		// "cashup" holds the deal count and must be present. Exactly "1" gives "1 Deal", and any
		// other value such as "3" gives "3 Deals".
		if (my_data.get(pos).get("cashup").equalsIgnoreCase("1")) {
			ennddate.setText(my_data.get(pos).get("cashup") + " Deal");
		} else {
			ennddate.setText(my_data.get(pos).get("cashup") + " Deals");
		}

		// Picasso fetches the logo asynchronously and shows the loading drawable until the image
		// arrives.
		Picasso.with(context).load(my_data.get(pos).get("Image1")).placeholder(R.drawable.loading)
		        .into(merchantimage);

		return view;

	}

	/**
	 * Shows the loading dialog, then queues a form POST to Constants.urllocal. The dialog is
	 * dismissed on success, on a JSON failure and on a network error.
	 */
	public void networkcalllink(final String merchantid) {
		RequestQueue queue = BranchApp.requestQueue(context);
		String url = Constants.urllocal;

		utils.showLoadingDialog();

		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so it closes even when the reply is not
				// the expected JSON.
				utils.dismissdialog();
				try {
					// The reply must look like {"data":{"url":...}}; a missing key throws
					// JSONException and shows the toast instead of opening Webview.
					JSONObject obj = new JSONObject(response);
					JSONObject result = obj.getJSONObject("data");
					String link = result.getString("url");

					Intent intent = new Intent(context, Webview.class);
					intent.putExtra("link", link);
					context.startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "Connection error", Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("Response", error.toString());
				Toast.makeText(context, "Check your Internet connection.", Toast.LENGTH_LONG).show();
				utils.dismissdialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Falls back to an empty user id when no "userid" has been saved.
				params.put("user_id", Utils.getDatastring("userid", "", context));
				params.put("linkable_id", merchantid);
				params.put("app_id", "APP_ID_PLACEHOLDER");
				params.put("device_type", "android");
				params.put("method", "generateRbxUrlMerchants");
				return params;
			}

		};
		// Volley waits 30000 ms on the first attempt. It retries up to the default count, scaling
		// the timeout by the default backoff multiplier.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
		        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		// Queuing starts the request asynchronously; the listeners above run later, after this
		// method has returned.
		queue.add(postRequest);

	}
}
