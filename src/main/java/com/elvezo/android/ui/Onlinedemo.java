/*
 * Shows a product list for the host activity, filled from a form POST sent through a Volley queue
 * and parsed on a background thread by the AsyncTask GetSpotZotOffers. Each parsed page goes into
 * temp, is appended to data, and data backs the list adapter. A search (the Enter key or
 * imageView1) or a back press with text resets page, start and total and clears data, then
 * requests page 0 with the current search text. Scrolling to the end requests the next page while
 * the server flag is "1". The fields loading, flag, page, total and start are shared between the
 * scroll listener, the request callbacks and the tasks. onAttach must run before onCreateView
 * because almost every step uses mactivity.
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
import com.elvezo.android.adapter.adpterdemo;
import com.elvezo.android.barcode.CameraTestActivity;
import com.elvezo.android.httpclasses.HttpRequests;
import com.elvezo.android.models.productmodel;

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
 * This fragment lists products loaded from the server,
 * with keyword search and paging on scroll.
 */
public class Onlinedemo extends Fragment {

	/**
	 * List the adapter displays; each page's maps are appended here, and resets clear it in place
	 * before the first page is fetched again.
	 */
	private List<HashMap<String, String>> data;
	private WebView webView1;
	private RelativeLayout noserach;
	private EditText search;
	private Button loadmore;
	private GetSpotZotOffers offers;
	Utils utils;
	private adpterdemo adapter;
	JSONArray jSon;
	String alertcheck;
	String flag;
	private GPSOperation gpsOperation;
	/**
	 * Each starts as a single space and changes only when getLatLongFromLocation gets a non-null
	 * location; both go into the path of the search URL.
	 */
	private String lat = " ";
	private String longitude = " ";
	int count = 0;
	ImageView imageView1,imageView2;
	Activity mactivity;
	private ListView list;
	String message = "kuch bhi nai bhai";
	private boolean loading = false;
	/**
	 * add is the page step; total equal to 10 marks the first page, and start counts rows already
	 * loaded, so after two pages total is 30 and start is 20.
	 */
	private int add = 10;
	private int start = 0;
	private int total = 10;
	/**
	 * Zero-based page number sent as the "page" parameter; the scroll listener raises it before a
	 * request and the failure paths lower it again.
	 */
	int page=0;

	List<HashMap<String, String>> temp;
	ArrayList<productmodel> prodctmodel= new ArrayList<productmodel>();
	ArrayList<ArrayList<productmodel>> produclist=new ArrayList<ArrayList<productmodel>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.products, container, false);
		noserach = (RelativeLayout) v.findViewById(R.id.noserach);
		imageView1=(ImageView) v.findViewById(R.id.imageView1);
		imageView2=(ImageView) v.findViewById(R.id.imageView3);
		// Opens the barcode camera activity.
		imageView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mactivity,
						CameraTestActivity.class);
				startActivity(i);
				
			}
		});
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search button: puts the counters back to first-page values so the next
				// setAdapter builds a new adapter, and empties the visible list before the request
				// is sent.
				utils.hideKeyboard(mactivity);
				total = 10;
				start = 0;
				page=0;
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
		
		
		// Fields keep their values when the view is rebuilt, so paging state is reset here each
		// time.
		add = 10;
		total = 10;
		start = 0;
		page = 0;
		loading = false;

		list = (ListView) v.findViewById(R.id.instorelist);
		search = (EditText) v.findViewById(R.id.serachtext);
		search.setHint("   Enter your keywords to filter Products...");
		// Created only after onAttach has stored mactivity.
		utils = new Utils(mactivity);
		temp = new ArrayList<HashMap<String, String>>();
		data = new ArrayList<HashMap<String, String>>();
		// total is 10 at this point, so this builds the first adapter over data.
		setAdapter(temp);
		onItemListener();

		loadmore = new Button(mactivity);
		loadmore.setBackgroundResource(R.color.blue);
		loadmore.setTextColor(Color.WHITE);
		loadmore.setText("Load More");
		loadmore.setTypeface(null, Typeface.BOLD);
		listpaging();
		data = new ArrayList<HashMap<String, String>>();
		loadmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Runs a task only when a response has already set jSon and it has more entries
				// than start; for example, 10 offers with start at 10 does nothing.
				if (jSon != null) {
					if (jSon.length() > start) {
						new GetSpotZotOffers()
								.execute();
					
					}
					

				}

			}
		});

		// The no-results panel stays hidden until a response shows that the first page is empty.
		noserach.setVisibility(View.GONE);
		serach();
		utils.showdialog();
        networkcall();
		return v;
	}
	
	
	public static Instore newInstance() {
		return new Instore();
	}

	/**
	 * On the first page (total 10) this makes a new adapter over data; on later pages it appends
	 * to data and notifies the adapter an earlier call created. Nothing happens while mactivity is
	 * null.
	 */
	private void setAdapter(List<HashMap<String, String>> temp) {
		if (mactivity != null) {
			if (total == 10) {
				data.addAll(temp);
				adapter = new adpterdemo(data, mactivity);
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
	
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Location updates stop while the fragment is paused.
		if (gpsOperation != null)
			gpsOperation.removeLcationListener(locationListener);

		super.onPause();
	}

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

	private boolean isClickOnItem = false;

	/**
	 * A null location is ignored, so the last known coordinates stay in use.
	 */
	private void getLatLongFromLocation(Location location) {
		if (location != null) {
			lat = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		

		}
	}

	private String lastStr = "";

	
	
	
		/**
		 * Posts form parameters to Constants.urllocal. On success the raw body goes to
		 * GetSpotZotOffers; on error it shows a toast and closes the dialogs, and if a paging
		 * request was pending it clears loading and lowers page, so the next scroll retries the
		 * same page.
		 */
		public void networkcall() {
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
							"Check your Internet connection.", Toast.LENGTH_LONG)
							.show();

					if (mactivity instanceof HomeListViewActivity) ((HomeListViewActivity) mactivity).dissmissdialog();
					utils.dismissdialog();
					if (loading) { loading = false; page--; }
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					// The map is built when Volley asks for the body, so it carries page and the
					// search text as they are at send time.
					Map<String, String> params = new HashMap<String, String>();
					
					
					params.put("user_id",Utils.getDatastring("userid", "", mactivity));
					params.put("app_id","YOUR_APP_ID");
					params.put("page", String.valueOf(page));
					params.put("category_id","");
					params.put("search", search.getText().toString());
					params.put("device_type", "android");
					// ean is sent only when a value is stored under "ear"; onPostExecute clears
					// that value after each response, so one scanned code affects one request.
					if(!Utils.getDatastring("ear", "", mactivity).equalsIgnoreCase("")){
					params.put("ean", Utils.getDatastring("ear", "", mactivity));
					}
					params.put("method", "listRbxProducts");
					return params;
				}
			};

			// 30-second socket timeout with Volley's default retry count and backoff.
			int socketTimeout = 30000;// 30 seconds
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			postRequest.setRetryPolicy(policy);
			queue.add(postRequest);

		}
			
			
	

	private class GetSpotZotOffers
			extends AsyncTask<String, String, Boolean> {
		String value;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared on the UI thread before doInBackground fills it, so temp holds just one
			// page.
			temp.clear();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			System.gc();
			
			HttpRequests requesst = new HttpRequests(mactivity);
			 value = params[0];
				
				if (requesst.checkError(value)) {
					
					return false;
				}
					try {
						JSONObject json=new JSONObject(value);
						        // Stored in the field so the scroll listener can read it; only "1"
						        // fills temp, and any other flag returns true with temp empty.
						        flag= json.getString("flag");
						    if(flag.equalsIgnoreCase("1")){
						    	json=json.getJSONObject("data");
						    	jSon=json.getJSONArray("offers");
						    	for (int i = 0; i < jSon.length(); i++) {
					                JSONObject e = jSon.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", e.getString("name"));
						    // Price range text; price_min 5 and price_max 9 give "$5-$9".
						    map.put("pricemin", "$"+e.getString("price_min")+"-$"+e.getString("price_max"));
						    map.put("merchant_count", e.getString("merchant_count"));
						   	map.put("id", e.getString("id"));
						    map.put("Image1", e.getString("image_url"));
						    map.put("exdate","Not Available");
							temp.add(map);
						    	}
							}
					} catch (Exception e) {
						// Any missing key or bad JSON fails the whole page, with no rows kept from
						// it.
						e.printStackTrace();
						return false;
					}
				
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismiss();
			utils.dismissdialog();
			Utils.saveDataString("ear","",getActivity());
			System.out.println("offerdetail"+value);
			if (result) {
				{

					if (temp != null) {
						// Fewer than 10 rows marks the last page; for example, 7 rows set flag to
						// "0", which leaves loading true, and load() then stays false.
						if (temp.size() < 10) {
							flag="0";
						}

						// An empty first page swaps the list for the no-results panel; an empty
						// later page keeps the rows and only ends paging.
						if (temp.size() == 0) {
							if (total == 10) {
								list.setVisibility(View.GONE);
								noserach.setVisibility(View.VISIBLE);
							} else {
								flag="0";
							}

						} else {
							list.setVisibility(View.VISIBLE);
							noserach.setVisibility(View.GONE);
						}
					}
					setAdapter(temp);
					// The counters move after setAdapter, so the next page is appended instead of
					// building a new adapter.
					total = total + add;
					start = start + add;

					if (flag.equalsIgnoreCase("0")) {
						loading = true;
						
					} else {
						loading = false;
						
					}
				}

			} else {
				Toast.makeText(mactivity,
						"Check your Internet connection.", Toast.LENGTH_SHORT)
						.show();
				// Lowers page again after a failed paging request, so the same page is asked for
				// next time.
				if (loading) { loading = false; page--; }
			}
		}

	}

	/**
	 * Gets search results as XML from a GET feed built from the search text and coordinates, then
	 * replaces the whole list with them.
	 */
	private class GetSpotZotSearch extends AsyncTask<Void, Void, Boolean> {
		String value;

		@Override
		protected void onPreExecute() {
			// Both lists are emptied before the request, so old rows never mix with the new
			// results.
			data.clear();
			temp.clear();
			super.onPreExecute();
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Spaces become %20 and the listed characters are removed; for example, "red shoes?"
			// becomes "red%20shoes".
			String searchword = search
					.getText()
					.toString()
					.replaceAll(" ", "%20")
					.replaceAll("[|?*<\":>+\\[\\]/']",
							"");
			
			HttpRequests requesst = new HttpRequests(mactivity);
			value = requesst
					.requestGetMthode("http://www.spotzot.com/feeds/search/"
							+ searchword + "/" + lat + "/" + longitude
							+ "/25/?api_key=YOUR_API_KEY&"
							+ "aff_id=YOUR_AFFILIATE_ID&" + "uid="
							+ Utils.getDatastring("crisid", "", mactivity));
			Utils.print("value", value);

			if (requesst.checkError(value)) {
				return false;
			}
			try {
				XmlParser parser = new XmlParser();
				StringReader sreamreader = new StringReader(value);

				// temp now refers to the parser's list, not the list cleared in onPreExecute.
				temp = parser.parse(sreamreader);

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

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismissdialog();
			((HomeListViewActivity) mactivity).dissmissdialog();

			if (result) {
				System.out.println("output"+value);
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
				// A new adapter is made because the search result replaces the list entirely.
				adapter = new adpterdemo(data, mactivity);
				list.setAdapter(adapter);
				list.invalidate();

			} else {
				// The toast appears only when there is no connection; any other failure shows the
				// no-results panel.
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



	private long idle_min = 1200;
	private long last_text_edit = 0;
	private Handler searchHandler = new Handler();

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every request, dialog and toast in this fragment uses the activity stored here.
		mactivity = activity;
	}

	private void serach() {
		
		search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down runs the same reset and first-page request as the search
				// button and consumes the key; all other keys return false and pass through.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					utils.hideKeyboard(mactivity);
					total = 10;
					start = 0;
					page=0;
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

				// loading is set before the request so later scroll events cannot start a second
				// call; onPostExecute clears it again while the server flag is "1", and a failed page
				// clears it and takes page back.
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					if (Utils.haveInternet(mactivity)) {
						loading = true;
					// page advances and a request is sent only while the last response had flag
					// "1"; with "0", loading stays true and paging stops.
					if(flag.equalsIgnoreCase("1")){	
						page++;	
						networkcall();
					}
						
					}
				
				}
			}
		};
		list.setOnScrollListener(mScrollListener);
	}

	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		// True when the last item is visible, its bottom fits inside the list and no load is
		// pending; for example, first 5, visible 5 and total 10 give 10 == 10.
		return firstVisibleItem + visibleItemCount == totalItemCount
				&& (list.getChildAt(visibleItemCount - 1) != null && list
						.getChildAt(visibleItemCount - 1).getBottom() <= list
						.getHeight()) && !loading;
	}

	

	public void dialogredeem(String text2) {
		// Location prompt: OK opens the system location settings, and Cancel decides from
		// "formlinkcheck" whether to reload or hand over to the host.
		final Dialog loadingDialog2 = new Dialog(mactivity);
		// for hiding title
		loadingDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog2.setContentView(R.layout.gpslayout);
		loadingDialog2.setCancelable(false);
		loadingDialog2.setCanceledOnTouchOutside(false);
		TextView ok = (TextView) loadingDialog2.findViewById(R.id.ok);
		TextView cancel = (TextView) loadingDialog2.findViewById(R.id.cancel);
		TextView text = (TextView) loadingDialog2.findViewById(R.id.textView2);
		text.setText(text2);

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				loadingDialog2.cancel();
				Intent intent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
				// With "0", it reloads only when the list is empty and there is no search text;
				// otherwise it resets the value and calls merchantdeatial, which needs the host to
				// be HomeListViewActivity.
				if (check.equalsIgnoreCase("0")) {
					if (data != null) {
						if (data.size() == 0) {
							if (search.getText().length() == 0) {
								networkcall();
							}}
					}
				} else {
					Utils.saveDataString("formlinkcheck", "0", mactivity);
					((HomeListViewActivity) mactivity).merchantdeatial();
				}
			}
		});
		loadingDialog2.show();

	}

	
//Alert Dialog function 
	public void alertbox(String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(mactivity)
				.create();
		alertDialog.setTitle("Location Services Disabled");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
				
					Intent intent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
		// Cancel only closes the alert.
		alertDialog.setButton2("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Back press with search text clears the text and reloads the first unfiltered page; with no
	 * text it finishes the activity.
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
