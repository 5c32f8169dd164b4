/*
 * Binds a list of product maps to rows of the productsxml layout. Each row shows a title, a
 * minimum price, an image and a store count. Tapping a row opens ProductsActivity with that
 * product's price, name, image and id. networkcalllink is a separate entry point: it posts a
 * product id to the server through the shared Volley queue and opens the returned url in Webview.
 */
package com.elvezo.android.adapter;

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
import com.elvezo.android.ui.ProductsActivity;
import com.elvezo.android.ui.Webview;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class adpterdemo extends BaseAdapter {
	LayoutInflater inf;
	/**
	 * Each map is one product, keyed by the server field names read in getView: title, pricemin,
	 * Image1, id and merchant_count.
	 */
	private List<HashMap<String, String>> my_data;
	private Context context;
	String name2 = "";
	Utils utils;

	public adpterdemo(List<HashMap<String, String>> data, Context con) {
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

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position, and convertView is not reused.
		View layout = inf.inflate(R.layout.productsxml, parent, false);
		layout.setOnClickListener(new View.OnClickListener() {

			// The listener captures pos and reads my_data at click time, so it sends whatever map
			// sits at that position when the row is tapped.
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ProductsActivity.class);
				i.putExtra("price", my_data.get(pos).get("pricemin"));
				i.putExtra("name",my_data.get(pos).get("title"));
				i.putExtra("image",my_data.get(pos).get("Image1"));

				i.putExtra("id",my_data.get(pos).get("id"));
				
				context.startActivity(i);

			}
		});

		TextView merchantname = (TextView) layout
				.findViewById(R.id.merchantname);

		TextView ennddate = (TextView) layout.findViewById(R.id.ennddate);
		TextView read = (TextView) layout.findViewById(R.id.read);
		read.setText(my_data.get(pos).get("pricemin"));

		ImageView merchantimage = (ImageView) layout
				.findViewById(R.id.merchantimage);
		merchantname.setText(my_data.get(pos).get("title"));

		// merchant_count is parsed as an integer to choose the wording: "1" gives "1 store", "3"
		// gives "3 stores", and "0" gives "0 store" since it is below 2. A missing or non-numeric
		// count makes Integer.valueOf throw out of getView.
		if (Integer.valueOf(my_data.get(pos).get("merchant_count")) < 2) {
			ennddate.setText(my_data.get(pos).get("merchant_count") + " store");
		} else {

			ennddate.setText(my_data.get(pos).get("merchant_count")
					+ " stores");
		}

		try {
			// Picasso shows the loading drawable until the Image1 picture arrives. Any exception
			// from the load call is swallowed, so the row is still returned.
			Picasso.with(context).load(my_data.get(pos).get("Image1")).placeholder(R.drawable.loading).into(merchantimage);
			
		} catch (Exception e) {

		}
		return layout;
	}

	/**
	 * Asks the server for a product link and opens it in Webview, through the app's one
	 * RequestQueue.
	 */
	public void networkcalllink(final String merchantid) {
		RequestQueue requestQueue = BranchApp.requestQueue(context);
		String url = Constants.urllocal;
		// The dialog shown here is dismissed in both the response listener and the error listener,
		// so it closes whichever way the request ends.
		utils.showLoadingDialog();

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						utils.dismissdialog();
						// response
						String text = "";

						try {
							// The reply must hold a data object with a url string. If either is
							// missing, the JSONException is printed and no page opens; the dialog
							// is already dismissed by then.
							JSONObject r = new JSONObject(response);
							JSONObject data = r.getJSONObject("data");
							String url = data.getString("url");
							text = url;

							Intent i = new Intent(context, Webview.class);
							i.putExtra("link", text);
							context.startActivity(i);
							System.out.println("sjsj" + url);
							Utils.saveDataString("namewebview", "Online",
									context);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						Log.d("Response", error.toString());

						Toast.makeText(context, "link is not available",
								Toast.LENGTH_SHORT).show();
						utils.dismissdialog();
					}
				}) {
			// Volley calls getParams when it builds the POST body, so userid is read from stored
			// data when the request is sent, not when it is created.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id",
						Utils.getDatastring("userid", "", context));
				params.put("app_id", "YOUR_APP_ID");
				params.put("linkable_id", merchantid);
				params.put("device_type", "android");
				params.put("method", "generateRbxUrlProducts");

				return params;
			}
		};
		// Each attempt waits up to 30000 ms. The library's default retry count and backoff
		// multiplier decide what happens after a timeout.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		requestQueue.add(postRequest);

	}
}
