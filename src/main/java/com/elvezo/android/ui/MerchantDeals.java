/*
 * Shows one merchant's offers as a paged list, under a header built from the launching intent's
 * extras: the logo, the cash-back percent and a shop button. onCreate installs an empty adapter,
 * then networkcall posts a listing request for the current page. The response is parsed on a
 * background task into the shared temp list and appended to data, which backs the adapter.
 * Scrolling to the bottom raises page and repeats the request; loading blocks new requests while
 * one is pending, and flag "0" ends paging. Tapping the header button or an offer opens the
 * Webview activity with a link.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.helpshift.Helpshift;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.GPSOperation;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.adpteronlin;
import com.elvezo.android.httpclasses.HttpRequests;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDeals extends Activity {
	private EditText search;
	private RelativeLayout noserach;
	private ListView list;
	private adpteronlin adapter;
	private LayoutInflater inf;
	private GetSpotZotOffers offers;
	private Button loadmore;
	String merchantid;
	ImageView drawer_btn;
	Utils utils;
	private List<HashMap<String, String>> data;
	/**
	 * Page number sent with each listing request; starts at 0, rises by one before each
	 * scroll-triggered request and drops back when that request fails.
	 */
	int page;
	TextView header_text;
	private GPSOperation gPS;
	private WebView webView1;
	private String lat = " ";
	private String longitude = " ";
	int count = 0;
	String message = "kuch bhi nai bhai";
	/**
	 * True while a page request is pending, and left true once the last page has arrived, so
	 * load() refuses to start more.
	 */
	private boolean loading = false;
	ImageView helptext;
	private int add = 10;
	private int start = 0;
	/**
	 * Equals 10 only until the first page is applied; setAdapter relies on that to build the
	 * adapter, and each applied page adds add, giving 20, 30 and so on.
	 */
	private int total = 10;
	/**
	 * Server flag from the last parsed response; "1" lets the scroll listener request another
	 * page. It starts as " ", so a scroll before the first response requests nothing.
	 */
	String flag = " ";
	private long idle_min = 1200;
	private long last_text_edit = 0;
	private Handler searchHandler = new Handler();
	private boolean isClickOnItem = false;
	private String lastStr = "";
	ImageView imageView1;
	Activity mactivity;
	JSONArray jSon;
	ProgressBar progress;
	/**
	 * Holds only the offers parsed from the latest response; it is cleared before each parse and
	 * its entries are copied into data by setAdapter.
	 */
	List<HashMap<String, String>> temp;
	String alertcheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_deals);
		inf = LayoutInflater.from(this);

		Intent intent = getIntent();
		View view2;
		// Merchant id sent with both the listing request and the shop-link request.
		merchantid = intent.getStringExtra("id");
		helptext = (ImageView) findViewById(R.id.helptext);

		list = (ListView) findViewById(R.id.listView1);
		utils = new Utils(this);

		header_text = (TextView) findViewById(R.id.header_text);
		progress = new ProgressBar(this);
		header_text.setText(intent.getStringExtra("name"));
		temp = new ArrayList<HashMap<String, String>>();
		data = new ArrayList<HashMap<String, String>>();

		drawer_btn = (ImageView) findViewById(R.id.drawer_btn);

		view2 = inf.inflate(R.layout.merchatlayout, null, false);
		ImageView logo = (ImageView) view2.findViewById(R.id.logoimag);

		TextView cashup = (TextView) view2.findViewById(R.id.textView1);

		Button shopnow = (Button) view2.findViewById(R.id.button1);

		// The extra gets a percent suffix, so "5" is shown as "5% cash back".
		cashup.setText(intent.getStringExtra("cashabck") + "% cash back");

		cashup.setTextColor(getResources().getColor(R.color.blue));

		shopnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				networkcalllink(merchantid);

			}
		});

		// Any exception while building the image request is ignored, and the header is shown
		// without a logo.
		try {
			
			Picasso.with(this).load(intent.getStringExtra("imge"))
					.placeholder(R.drawable.progressanimation).into(logo);
		} catch (Exception e) {
			
		}

		// The header is added before the adapter is set, which is the order that older ListView
		// versions require.
		list.addHeaderView(view2);
		// With temp empty and total at 10, this creates the adapter over an empty data list, so
		// only the header shows until the first page arrives.
		setAdapter(temp);
		onItemListener();
		listpaging();

		helptext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Helpshift.showFAQs(MerchantDeals.this);
			}
		});
		drawer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.drawable.leftin, R.drawable.rightin);
			}

		});
		utils.showLoadingDialog();
		networkcall();

	}

	/**
	 * Asks the server for this merchant's shop URL and opens it in Webview, marking the visit as
	 * "Online" so it differs from the "In Store" offer taps.
	 */
	public void networkcalllink(final String merchantid) {
		RequestQueue queue = BranchApp.requestQueue(this);
		String url = Constants.urllocal;
		// ------POST
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						
						utils.dismissdialog();
						try {
							JSONObject json = new JSONObject(response);

							JSONObject jsondata = json.getJSONObject("data");
							// The response must hold a data object with a url string; otherwise
							// the JSONException is printed and no page opens.
							String	link = jsondata.getString("url");
							
							
							Intent intent = new Intent(MerchantDeals.this,Webview.class);
							intent.putExtra("link", link);
							startActivity(intent);
							Utils.saveDataString("namewebview", "Online", MerchantDeals.this);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("Response", error.toString());
						Toast.makeText(MerchantDeals.this, "Check your Internet connection.", Toast.LENGTH_LONG).show();
						utils.dismissdialog();

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", Utils
						.getDatastring("userid", "", MerchantDeals.this));

				params.put("linkable_id", merchantid);
				params.put("app_id", "YOUR_APP_ID");
				params.put("device_type", "android");
				params.put("method", "generateRbxUrlMerchants");

				return params;
			}
		};
		// Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
		// multiplier.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		queue.add(postRequest);

	}

	private void onItemListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Position counts the store's header, which is no offer.
				if (arg2 < list.getHeaderViewsCount()) return;
				// The index into data is the position minus the header count; with one header,
				// tapping position 3 reads data index 2.
				String link = adapter.getItem(arg2 - list.getHeaderViewsCount()).get("CLINK");
				
				Intent intent = new Intent(MerchantDeals.this,Webview.class);
				intent.putExtra("link", link);
				startActivity(intent);
				Utils.saveDataString("namewebview", "In Store", MerchantDeals.this);
			}
		});
	}

	/**
	 * Posts a request for one page of this merchant's offers, ten per page. The raw response is
	 * handed to GetSpotZotOffers so that JSON parsing runs off the main thread.
	 */
	public void networkcall() {
		RequestQueue queue = BranchApp.requestQueue(this);
		String url = Constants.urllocal;
		// ------POST
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						new GetSpotZotOffers().execute(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("Response", error.toString());
						Toast.makeText(MerchantDeals.this, "Check your Internet connection.", Toast.LENGTH_LONG).show();
						utils.dismissdialog();
						// When a scroll-triggered request fails, this undoes its page increment
						// and footer and clears loading, so the next scroll retries the same page.
						if (loading) { loading = false; page--; list.removeFooterView(progress); }

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", Utils
						.getDatastring("userid", "", MerchantDeals.this));

				System.out.println("id"+Utils
						.getDatastring("userid", "", MerchantDeals.this));
				params.put("app_id", "YOUR_APP_ID");
				params.put("category_id", "");
				params.put("page", String.valueOf(page));
				params.put("merchant_id", merchantid);
				params.put("per_page", "10");
				params.put("search", "");
				params.put("device_type", "android");
				params.put("method", "listRbxOffers");

				return params;
			}
		};
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		queue.add(postRequest);
	}

	/**
	 * Appends the offers to data. While total is still 10, it also builds a new adapter over data
	 * and attaches it; later calls only notify the existing one. The first branch runs twice, from
	 * onCreate with an empty list and again for the first page, because total grows only after a
	 * response is applied.
	 */
	private void setAdapter(
			List<HashMap<String, String>> temp) {
		if (total == 10) {

			data.addAll(temp);

			adapter = new adpteronlin(data, this);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			list.invalidate();

		} else {
			data.addAll(temp);
			adapter.notifyDataSetChanged();
			list.invalidate();
		}

	}

	// ----------------------Paging-------------

	private void listpaging() {
		AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loading is set before the flag check, so further scroll events are ignored. If
				// flag is not "1", no request starts and loading stays true until a response
				// resets it.
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					if (Utils.haveInternet(MerchantDeals.this)) {
						loading = true;
						if (flag.equalsIgnoreCase("1")) {
							page++;
							// The spinner footer is removed by onPostExecute or by the error
							// listener.
							list.addFooterView(progress);
							networkcall();

						}
					}
				}
			}
		};

		list.setOnScrollListener(mScrollListener);
	}

	// True when the last row is fully on screen and no page is being loaded
	protected boolean load(int firstvis, int visCount, int total) {
		boolean loadmore = false;
		// Example: a header plus 10 offers gives 11 items; with the first visible item at 5 and 6
		// visible, 5 + 6 == 11. The last visible child, visCount - 1, must then end within the
		// list's height.
		if ((firstvis + visCount == total)
				&& (list.getChildAt(visCount - 1) != null)
				&& (list.getChildAt(visCount - 1).getBottom() <= list
						.getHeight())) {

			loadmore = true;

		}

		if (loadmore && !loading) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses a listing response into temp on a background thread and applies it to the list on the
	 * main thread.
	 */
	private class GetSpotZotOffers extends AsyncTask<String, String, Boolean> {
		String value;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Clearing temp before each parse keeps it to the newest page; data already holds its
			// own references to the earlier offers.
			temp.clear();
			
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			System.gc();
			HttpRequests connection = new HttpRequests(MerchantDeals.this);
			value = arg0[0];

			// An error response gives a false result, which shows the connection toast.
			if (connection.checkError(value)) {
				return false;
			} else {
				try {
					JSONObject json = new JSONObject(value);
					flag = json.getString("flag");

					// Offers are read only when flag is "1". Any other flag leaves temp empty and
					// still returns true.
					if (flag.equalsIgnoreCase("1")) {
						JSONObject data_object = json.getJSONObject("data");
						jSon = data_object.getJSONArray("offers");

						for (int i = 0; i < jSon.length(); i++) {
							JSONObject obj = jSon.getJSONObject(i);
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("id", obj.getString("id"));
							hashmap.put("title", obj.getString("name"));
							hashmap.put("Image1", obj.getString("logo_url"));
							hashmap.put("exdate",
									obj.getString("end_date"));
							temp.add(hashmap);

						}
					}

				} catch (Exception exception) {
					exception.printStackTrace();
					// A missing field fails the whole page: temp may hold part of the offers, but
					// a false result means setAdapter is not called.
					return false;
				}

				return true;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismiss();
			try {
				list.removeFooterView(progress);
			} catch (Exception e) {
			}
			System.out.println("offerdetail" + value);

			if (result) {

				if (temp != null) {

					// Fewer than 10 offers marks the last page; for example, 7 offers set flag to
					// "0".
					if (temp.size() < 10) {

						flag = "0";
					}

					if (temp.size() == 0 && total != 10) {

						flag = "0";
					}
				}

				setAdapter(temp);
				// total and start each advance by add, which is 10, for every applied page.
				total = total + add;
				start = start + add;

				// Flag "0" keeps loading true, so load() never returns true again; flag "1" clears
				// it for the next scroll.
				if (flag.equalsIgnoreCase("0")) {
					loading = true;
				} else {
					loading = false;
				}

			} else {

				Toast.makeText(MerchantDeals.this, "Check your Internet connection.", Toast.LENGTH_SHORT).show();
				// Undoes the page increment of a failed scroll-triggered request so that the same
				// page can be requested again.
				if (loading) { loading = false; page--; }

			}

		}

	}

}
