/*
 * Shows a paged, searchable list of offers fetched by POST from Constants.urllocal, ten per page.
 * networkcall sends the current page number and search text through Volley. GetSpotZotOffers
 * parses the response off the main thread into temp, then appends it to data, which backs the
 * adpteronlin adapter. The scroll listener, the reset handlers and the parse task share the paging
 * state (page, total, start, loading, flag): a reset zeroes it and clears data before a first-page
 * call, and each successful page advances it. onResume reads saved preference flags and then
 * either fetches, asks for location services or hands off to the host HomeListViewActivity.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.GPSOperation;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.Utils.XmlParser;
import com.elvezo.android.adapter.adpteronlin;
import com.elvezo.android.httpclasses.HttpRequests;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Needs mactivity set by onAttach before onCreateView runs, since Utils, the button and the
 * dialogs are all built from it.
 */
public class Online extends Fragment {
	private WebView webView1;
	Utils utils;
	JSONArray jSon;
	/**
	 * Paging flag from the last response, forced to "0" when a page returns fewer than 10 offers;
	 * the scroll listener asks for another page only while it is "1".
	 */
	String flag;
	private ListView list;
	private EditText search;
	private GetSpotZotOffers offers;
	private Button loadmore;
	private RelativeLayout noserach;
	Activity mactivity;
	private GPSOperation gPS;
	/**
	 * Stay a single space until a location fix arrives; only the search URL in GetSpotZotSearch
	 * reads them.
	 */
	private String lat = " ";
	private String longitude = " ";
	private adpteronlin adapter;
	int count = 0;
	ImageView imageView1;
	String message = "kuch bhi nai bhai";
	/**
	 * temp holds only the rows of the latest response and is cleared before each parse; data
	 * gathers every page shown and is the list the adapter reads.
	 */
	List<HashMap<String, String>> temp;
	private List<HashMap<String, String>> data;
	/**
	 * True while a scroll-triggered page is in flight, or once the last page has arrived, so
	 * load() stops asking for more.
	 */
	private boolean loading = false;
	/**
	 * add is the page size; total starts at 10 and grows by add after each successful page, so
	 * total == 10 means no page has been shown yet.
	 */
	private int add = 10;
	private int start = 0;
	private int total = 10;
	String alertcheck;

	/**
	 * Zero-based page number sent as the "page" parameter; raised before a scroll fetch and
	 * lowered again if that fetch fails.
	 */
	int page = 0;
	private long idle_min = 1200;
	private long last_text_edit = 0;
	private Handler searchHandler = new Handler();
	private boolean isClickOnItem = false;
	private String lastStr = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.onlinexml, container, false);
		noserach = (RelativeLayout) view.findViewById(R.id.noserach);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		// Resets paging and empties the list, then shows the progress dialog and requests page 0
		// with the current search text.
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				utils.hideKeyboard(mactivity);
				total = 10;
				start = 0;
				page = 0;
				loadmore.setEnabled(true);
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					list.invalidate();
				}

				utils.showdialog();
				networkcall();
			}
		});
		// Paging state is reset here too, so a rebuilt view starts from page 0 even if the fields
		// kept values from an earlier view.
		add = 10;
		total = 10;
		start = 0;
		page = 0;
		loading = false;
		list = (ListView) view.findViewById(R.id.instorelist);
		search = (EditText) view.findViewById(R.id.serachtext);
		search.setHint("   Enter your keywords to filter Deals...");
		utils = new Utils(mactivity);
		temp = new ArrayList<HashMap<String, String>>();
		data = new ArrayList<HashMap<String, String>>();

		// temp is empty and total is 10 at this point, so this only creates an empty adapter and
		// attaches it to the list.
		setAdapter(temp);
		onItemListener();
		loadmore = new Button(mactivity);
		loadmore.setBackgroundResource(R.color.blue);
		loadmore.setTextColor(Color.WHITE);
		loadmore.setText("Load More");
		loadmore.setTypeface(null, Typeface.BOLD);

		listpaging();
		data = new ArrayList<HashMap<String, String>>();
		loadmore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (jSon != null && jSon.length() > start) {
					new GetSpotZotOffers().execute();

				}
			}
		});
		noserach.setVisibility(View.GONE);
		serach();
		return view;
	}

	public static Instore newInstance() {
		return new Instore();
	}

	/**
	 * With total at 10 (first page) it builds a new adapter over data; for later pages it appends
	 * temp to data and notifies the existing adapter, which must therefore already exist. Does
	 * nothing until onAttach has set mactivity.
	 */
	private void setAdapter(List<HashMap<String, String>> temp) {
		if (mactivity != null) {
			if (total == 10) {
				data.addAll(temp);
				adapter = new adpteronlin(data, mactivity);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				list.invalidate();
			} else {
				data.addAll(temp);
				adapter.notifyDataSetChanged();
				list.invalidate();
			}
		}

	}

	private void onItemListener() {
		// Opens Webview with the tapped row's "CLINK" value as the "link" extra and saves "In
		// Store" under "namewebview".
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String link = adapter.getItem(arg2).get("CLINK");
				Intent intent = new Intent(mactivity, Webview.class);
				intent.putExtra("link", link);
				mactivity.startActivity(intent);
				Utils.saveDataString("namewebview", "In Store",mactivity);
			}

		});
	}

	/**
	 * The saved flags pick one path. "deals" at "1" hands off to the host and resets the flag.
	 * Both "formlink" and "formoffer" at "0" load offers. "formoffer" at "1" opens OfferActivity.
	 * Otherwise "formlink" is reset and the host shows merchant detail. The casts require the host
	 * to be a HomeListViewActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Utils.getDatastring("deals", "0", mactivity)
				.equalsIgnoreCase("1")) {
			((HomeListViewActivity) mactivity).deals();
			Utils.saveDataString("deals", "0", mactivity);
		} else {
			alertcheck = Utils.getDatastring("alershow", "1", mactivity);
			if (gPS == null) {
				gPS = new GPSOperation(mactivity);
			}
			// Uses whatever fix getGps returns and hands it locationListener, which onPause
			// removes.
			getLatLongFromLocation(gPS.getGps(locationListener));
			String check = Utils.getDatastring("formlink", "0", mactivity);
			String check2 = Utils.getDatastring("formoffer", "0", mactivity);

			if (check.equalsIgnoreCase("0") && check2.equalsIgnoreCase("0")) {
				if (utils.isgpson(mactivity)) {
					// Fetches only into an empty, unfiltered list, so coming back to the fragment
					// does not reload offers already shown.
					if (data != null && data.size() == 0
							&& search.getText().length() == 0) {
						networkcall();
					}

				} else {
					// alershow stays "1" until the user cancels the location dialog; after that
					// the list loads without asking again.
					if (alertcheck.equalsIgnoreCase("1")) {
						dialogredeem("CouponHub needs to access your location. Please turn on Location services.");
					} else if (data != null && data.size() == 0
							&& search.getText().length() == 0) {
						networkcall();
					}

				}
			} else if (check2.equalsIgnoreCase("1")) {
				Intent intent = new Intent(mactivity, OfferActivity.class);
				startActivity(intent);
			} else {
				Utils.saveDataString("formlink", "0", mactivity);
				((HomeListViewActivity) mactivity).merchantdeatial();
			}
		}

	}

	@Override
	public void onPause() {
		// Stops location updates while paused; onResume passes the listener to getGps again.
		if (gPS != null) {
			gPS.removeLcationListener(locationListener);
		}
		super.onPause();
	}

	private void getLatLongFromLocation(Location location) {
		if (location != null) {
			lat = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}
	}

	/**
	 * Posts the listing request. A response goes to GetSpotZotOffers. A failure shows a toast and
	 * closes the dialog; for a scroll page it also undoes page++ and clears loading, so scrolling
	 * can retry the same page.
	 */
	public void networkcall() {
		// Every call goes through the app's one request queue.
		RequestQueue queue = BranchApp.requestQueue(mactivity);

		String url = Constants.urllocal;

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
						Toast.makeText(mactivity,
								"Check your Internet connection.",
								Toast.LENGTH_LONG).show();
						utils.dismissdialog();
						if (loading) { loading = false; page--; }
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the body, so page and the search text are read
				// at send time, not when networkcall ran. per_page is fixed at 10, matching the
				// under-10 end-of-list test in onPostExecute.
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", Utils.getDatastring("userid", "", mactivity));
				System.out.println("id"+Utils.getDatastring("userid", "", mactivity));
			
				
				params.put("app_id", "YOUR_APP_ID");
				params.put("category_id", "");
				params.put("page",String.valueOf(page));
				params.put("merchant_id", "");
				params.put("per_page", "10");
				params.put("search", search.getText().toString());
				params.put("device_type", "android");
				params.put("method", "listRbxOffers");
				
				return params;
			}
		};
		// 30 s timeout and at most one retry; with the default backoff multiplier the retry's
		// timeout grows to 60 s.
		int socketTimeout = 30000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		queue.add(postRequest);
	}

	/**
	 * Modal prompt that can only be left through its two buttons. OK opens the system location
	 * settings. Cancel stores alershow "0" so onResume stops asking; then, if "formlinkcheck" is
	 * "0", it loads the first page into an empty unfiltered list, and otherwise it resets that
	 * flag and lets the host show merchant detail.
	 */
	public void dialogredeem(String text2) {
		final Dialog loadingDialog2 = new Dialog(mactivity);
		loadingDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog2.setContentView(R.layout.gpslayout);

		loadingDialog2.setCancelable(false);
		loadingDialog2.setCanceledOnTouchOutside(false);
		TextView ok, cancel;
		ok = (TextView) loadingDialog2.findViewById(R.id.ok);
		cancel = (TextView) loadingDialog2.findViewById(R.id.cancel);
		TextView text = (TextView) loadingDialog2.findViewById(R.id.textView2);
		text.setText(text2);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog2.cancel();
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog2.cancel();

				String check = Utils.getDatastring("formlinkcheck", "0",
						mactivity);
				Utils.saveDataString("alershow", "0", mactivity);

				if (check.equalsIgnoreCase("0")) {
					if (data != null && data.size() == 0
							&& search.getText().length() == 0) {
						networkcall();
					}

				} else {
					Utils.saveDataString("formlinkcheck", "0", mactivity);
					((HomeListViewActivity) mactivity).merchantdeatial();
				}
			}
		});
		loadingDialog2.show();

	}

	/**
	 * Non-cancelable alert whose OK opens location settings and whose Cancel only closes it.
	 */
	public void alertbox(String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(mactivity)
				.create();
		alertDialog.setTitle("Location Services Disabled");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);

			}
		});

		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every other method reads mactivity, so it must be set before onCreateView; the fragment
		// lifecycle calls onAttach first.
		mactivity = activity;

	}

	/**
	 * Only location changes are handled: each one updates lat and longitude.
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			getLatLongFromLocation(location);
		}

	};
	/**
	 * Parses one listing response into temp on a background thread, then updates the list and the
	 * paging state on the main thread.
	 */
	private class GetSpotZotOffers extends
			AsyncTask<String, String, Boolean> {
		String value;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Runs on the main thread before doInBackground fills temp, so temp holds only this
			// response.
			temp.clear();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			System.gc();
			HttpRequests requesst = new HttpRequests(mactivity);
			// params[0] is the raw response body passed in by networkcall.
			value = params[0];
			if (requesst.checkError(value)) {

				return false;
			} else {
				try {
					JSONObject json = new JSONObject(value);
					flag = json.getString("flag");
				
					// Any flag other than "1" leaves temp empty and still returns true, which
					// onPostExecute handles as an empty page.
					if(flag.equalsIgnoreCase("1"))
					{
					json=json.getJSONObject("data");
					jSon = json
								.getJSONArray("offers");

						for (int i = 0; i < jSon.length(); i++) {

							JSONObject object = jSon.getJSONObject(i);
							// Each row keeps id, title, Image1 and exdate; one missing key throws,
							// and the whole page fails.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id",object.getString("id"));
							map.put("title", object.getString("name"));
							map.put("Image1", object.getString("logo_url"));
							map.put("exdate", object.getString("end_date"));
							
							
						
							temp.add(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;

				}
				return true;

			}
		}

		/**
		 * Example: page 2 returns 7 offers while total is 20. Since 7 < 10, flag becomes "0" and
		 * setAdapter appends the offers. total becomes 30, start becomes 20 and loading is set
		 * true, so reaching the end of the list requests nothing more. An empty first page (total
		 * 10) hides the list and shows the no-results panel instead.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismiss();
			System.out.println("offerdetail" + value);

			if (result) 
			{
				if (temp != null) {
					if (temp.size() < 10) {

						flag = "0";
					}
					if (temp.size() == 0) {
						if (total == 10) {

							list.setVisibility(View.GONE);
							noserach.setVisibility(View.VISIBLE);
						} else {
							flag = "0";
						}
					} else {
						list.setVisibility(View.VISIBLE);
						noserach.setVisibility(View.GONE);
					}
				}
				setAdapter(temp);
				total = total + add;
				start = start + add;
				if (flag.equalsIgnoreCase("0")) {
					loading = true;
				} else {
					loading = false;
				}
			} else {
				Toast.makeText(mactivity, "Check your Internet connection.",
						Toast.LENGTH_SHORT).show();
				// Undoes a scroll fetch's page++ so that page is requested again next time.
				if (loading) { loading = false; page--; }

			}

		}
	}
	/**
	 * Replaces the list with the results of a GET search. The keyword, lat and longitude go into
	 * the URL path, and XmlParser parses the XML reply.
	 */
	private class GetSpotZotSearch extends AsyncTask<Void, Void, Boolean> {
		String value;

		@Override
		protected void onPreExecute() {
			data.clear();
			temp.clear();
			super.onPreExecute();
			utils.showdialog();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The keyword goes straight into the URL path, so spaces become %20 and the characters
			// in the bracket set are removed.
			String searchword = search.getText().toString().replaceAll(" ",
					"%20");
			searchword = searchword.replaceAll("[|?*<\":>+\\[\\]/']", "");
			HttpRequests requesst = new HttpRequests(mactivity);
			value = requesst
					.requestGetMthode("http://www.spotzot.com/feeds/search/"
							+ searchword
							+ "/"
							+ lat
							+ "/"
							+ longitude
							+ "/25"
							+ "/?api_key=YOUR_API_KEY&aff_id=YOUR_AFF_ID&uid="
							+ Utils.getDatastring("crisid", "", mactivity));
			Utils.print("value",value);
			if (requesst.checkError(value)) {
				return false;

			} else {

				try {

					XmlParser parser = new XmlParser();
					StringReader sr = new StringReader(value);
					// Any failure stores its text in message and returns false.
					temp = parser.parse(sr);

				} catch (XmlPullParserException e) {
					message = e.toString();
					return false;
				} catch (IOException e) {
					message = e.toString();
					return false;
				} catch (Exception e) {
					message = e.toString();
					return false;
				}
				return true;

			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismissdialog();
			if (result) {
				System.out.println("output" + value);
				if (temp != null) {
					if (temp.size() == 0) {
						list.setVisibility(View.GONE);
						noserach.setVisibility(View.VISIBLE);
					} else {
						list.setVisibility(View.VISIBLE);
						noserach.setVisibility(View.GONE);
					}
				}

				data.addAll(temp);
				adapter = new adpteronlin(data, mactivity);
				list.setAdapter(adapter);
				list.invalidate();

			} else {
				// A false result while a connection is present is shown as no results rather than
				// as a network error.
				if (!Utils.haveInternet(mactivity)) {
					Toast.makeText(mactivity,
							"Check your Internet connection.",
							Toast.LENGTH_LONG).show();
				} else {
					list.setVisibility(View.GONE);
					noserach.setVisibility(View.VISIBLE);
				}

			}

		}
	}
	private void serach() {
		// An Enter key-down runs the same reset as the search icon. Other keys, and Enter's
		// key-up, return false so the EditText handles them.
		search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press

					utils.hideKeyboard(mactivity);
					total = 10;
					start = 0;
					page = 0;
					loadmore.setEnabled(true);
					data.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						list.invalidate();
					}

					utils.showdialog();
					networkcall();

					return true;
				}
				return false;
			}
		});
	}

	private void listpaging() {
		OnScrollListener mScrollListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At the end of the list with no fetch in flight, marks loading and, if the server
				// said more pages exist, requests the next one. When flag is not "1", loading
				// stays true and no further request is made.
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					if (Utils.haveInternet(mactivity)) {
						loading = true;
						if (flag.equalsIgnoreCase("1")) {
							page++;
							networkcall();
						}
					}

				}
			}
		};
		list.setOnScrollListener(mScrollListener);
	}

	/**
	 * True when the last row is the last index on screen, is fully visible and no page is loading.
	 * Example: rows 5 to 9 shown out of 10 gives 5 + 5 == 10; then the last child's bottom must
	 * lie within the list's height.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean lastItem = firstVisibleItem + visibleItemCount == totalItemCount
				&& list.getChildAt(visibleItemCount - 1) != null
				&& list.getChildAt(visibleItemCount - 1).getBottom() <= list
						.getHeight();
		return lastItem && !loading ? true : false;
	}
	/**
	 * With search text present, back clears it and reloads page 0 unfiltered, because getParams
	 * reads the now-empty field; with no text, it finishes the host activity.
	 */
	public void onbackpress() {
		utils.hideKeyboard(mactivity);
		if (!search.getText().toString().equals("")) {
			search.setText("");
			total = 10;
			start = 0;
			page = 0;
			loadmore.setEnabled(true);
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				list.invalidate();
			}

			networkcall();

		} else {
			mactivity.finish();
		}
	}

}
