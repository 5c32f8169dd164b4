/*
 * Binds a product's merchant offers to rows of the productmerchantlayout, with no click handling
 * on the rows. Each row shows the cash back percentage, the retail price struck through, the cash
 * back price and the difference between the two prices as a dollar amount, plus a logo.
 * networkcalllink posts a linkable id to the server's generateRbxUrlProducts method through the
 * shared Volley queue. It then opens the url from the reply in Webview.
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

public class adpterfpoducts extends BaseAdapter {
	LayoutInflater inf;
	private List<HashMap<String, String>> my_data;
	private Context context;
	String name2 = "";
	Utils utils;

	public adpterfpoducts(List<HashMap<String, String>> data, Context con) {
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
		View layout = inf.inflate(R.layout.productmerchantlayout, parent, false);
		TextView cashback1 = (TextView) layout.findViewById(R.id.textView3);

		TextView cashabck2 = (TextView) layout.findViewById(R.id.textView5);
		TextView price1 = (TextView) layout.findViewById(R.id.textView4);
		TextView price2 = (TextView) layout.findViewById(R.id.textView6);

		// All price parsing and text setting share this one try block. If retail_price or
		// cash_back_price is missing or not numeric, the first parse throws before any text is
		// set, and every price and cash back field of that row keeps the layout's own text.
		try {

			Double dou = (Double.parseDouble(my_data.get(pos).get(
					"retail_price")) - Double.parseDouble(my_data.get(pos).get(
					"cash_back_price")));
			Double dou2 = ((Double.valueOf(my_data.get(pos).get("retail_price")) / 100) * (Double
					.parseDouble(my_data.get(pos).get("retail_price"))));

			String finalResult = String.format("%.2f", dou);

			// cash_back is shown as given with a percent sign, so "5" becomes "5%".
			cashback1.setText(my_data.get(pos).get("cash_back") + "%");
			String finalResult2 = String.format("%.2f", dou2);

			// retail_price minus cash_back_price, the saving, to two decimals. For example, 80 and
			// 100 give "20.00". String.format uses the default locale, so some devices show a comma
			// as the decimal separator.
			Double douk = (Double.parseDouble(my_data.get(pos).get(
					"retail_price")) - Double.parseDouble(my_data.get(pos)
					.get("cash_back_price")));

			String finalResultk = String.format("%.2f", douk);
			cashabck2.setText("$" + finalResultk);
			price1.setText("$" + my_data.get(pos).get("retail_price"));
			// STRIKE_THRU_TEXT_FLAG is ORed into the current paint flags, so the retail price is
			// crossed out and its other flags are kept.
			price1.setPaintFlags(price1.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			price2.setText("$" + my_data.get(pos).get("cash_back_price"));

		} catch (Exception e) {

		}
		ImageView logo = (ImageView) layout.findViewById(R.id.imageView1);
		// A failure in the image load is swallowed so the row is still returned. Picasso shows the
		// loading drawable until Image1 arrives.
		try {
			Picasso.with(context).load(my_data.get(pos).get("Image1"))
					.placeholder(R.drawable.loading).into(logo);

		} catch (Exception e) {

		}

		return layout;
	}

	/**
	 * Posts merchantid as linkable_id and expects a reply holding data.url, which it opens in
	 * Webview while storing "Online" under namewebview. The loading dialog is closed in both the
	 * response listener and the error listener.
	 */
	public void networkcalllink(final String merchantid) {
		RequestQueue requestQueue = BranchApp.requestQueue(context);
		String url = Constants.urllocal;

		utils.showLoadingDialog();

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						utils.dismissdialog();

						String text = "";

						try {
							// A reply without a data object or a url string throws JSONException.
							// The exception is printed and no page opens.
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
			// data at send time.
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
		// Each attempt waits up to 30000 ms, and the library's default retry count and backoff
		// multiplier apply after a timeout.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		requestQueue.add(postRequest);

	}
}
