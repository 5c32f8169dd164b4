/*
 * Fragment that shows a paged, searchable list of merchants loaded from a Volley POST.
 * networkcall() sends the current page and search text, and the reply goes to GetSpotZotOffers.
 * That task parses the JSON into temp off the UI thread. Its onPostExecute then appends temp to
 * data through setAdapter and updates the paging counters and the loading flag. The scroll
 * listener asks for the next page; the Enter key, the search icon and onbackpress reset paging to
 * page 1. onResume reads stored preference flags to decide whether to fetch, ask for location
 * services or hand off to the host. mactivity must be set by onAttach before onCreateView runs.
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
import com.elvezo.android.adapter.Merchantsadpter;
import com.elvezo.android.barcode.CameraTestActivity;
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

public class Merchants extends Fragment {

	
	/**
	 * Rows shown by the adapter, built up across pages; setAdapter appends each page from temp,
	 * and a reset clears it before page 1 is fetched again.
	 */
	private List<HashMap<String, String>> data;

	Utils utils;
	private ListView list;
	private EditText search;

	/**
	 * Starts as a single space until a location fix arrives; a null location never overwrites it.
	 */
	private String lat = " ", longitude = " ";
	
	private Merchantsadpter adapter;

	ImageView imageView1;
	ImageView imageView2;
	JSONArray jSon;
	
	int count = 0;
	
	String message = "";
	/**
	 * True while a scroll-triggered page is pending, and also after the last page arrives (flag
	 * "0"), so load() stops asking for more.
	 */
	private boolean loading = false;
	/**
	 * start and total both grow by add after each successful page, e.g. total 10 to 20 and start 0
	 * to 10; total == 10 marks the first page.
	 */
	private int add = 10;
	private int start = 0;
	private int total = 10;
	private WebView webView1;
	private Button loadmore;
	private RelativeLayout noserach;
	/**
	 * 1-based page number sent as the "page" parameter; the error paths decrement it to undo a
	 * scroll-triggered increment.
	 */
	int page = 1;
	/**
	 * Server flag from the last reply; "1" lets scrolling ask for another page, and it is forced
	 * to "0" when a page has fewer than 10 rows.
	 */
	String flag;
	String alertcheck;
	private GetSpotZotOffers offers;
	private GPSOperation gPS;
	private long idle_min = 1200;
	private long last_text_edit = 0;
	private Handler searchHandler = new Handler();
	private boolean isClickOnItem = false;
	private String lastStr = "";
	Activity mactivity;
	TextView textView3;
	
	/**
	 * Buffer for one page of parsed rows; cleared in onPreExecute on the UI thread and filled in
	 * the background.
	 */
	List<HashMap<String, String>> temp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.merchantxml, container, false);
		
		noserach = (RelativeLayout)rootView.findViewById(R.id.noserach);
		imageView1 = (ImageView)rootView.findViewById(R.id.imageView1);
		imageView2 = (ImageView)rootView.findViewById(R.id.imageView3);
		textView3 = (TextView)rootView.findViewById(R.id.textView3);
		
		textView3.setVisibility(View.GONE);
		
		imageView2.setVisibility(View.GONE);
		
		imageView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new  Intent(mactivity, CameraTestActivity.class);
				startActivity(intent);
				
			}
		});
		
		// Same reset as the Enter key: back to page 1, an empty list, then a fetch with the
		// current search text.
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				utils.hideKeyboard(mactivity);
				total = 10;
				start = 0;
				page = 1;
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
		// Paging state is reset each time the view is created, so a recreated view starts again
		// from page 1.
		add = 10;
		total = 10;
		start = 0;
		page = 1;
		loading = false;
		list = (ListView) rootView.findViewById(R.id.instorelist);
		search = (EditText) rootView.findViewById(R.id.serachtext);
		search.setHint("   Enter your keywords to filter Stores...");
		// Needs mactivity, which onAttach sets before onCreateView.
		utils = new Utils(mactivity);
		temp = new ArrayList<HashMap<String,String>>();
		data = new ArrayList<HashMap<String,String>>();
		// temp is empty and total is 10 here, so this only builds the first adapter over data,
		// before any reply arrives.
		setAdapter(temp);
		onItemListener();
		loadmore = new Button(mactivity);
		loadmore.setBackgroundResource(R.color.blue);
		loadmore.setTextColor(Color.WHITE);
		loadmore.setText("Load More");
		loadmore.setTypeface(null, Typeface.BOLD);
		listpaging();
		data = new ArrayList<HashMap<String,String>>();
		
		loadmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onclick load adapter
				if ((jSon != null) && (jSon.length() > start)) {
					
					new GetSpotZotOffers().execute();
					
				}

			}
		});
		
		noserach.setVisibility(View.GONE);
		
		serach();
	    
		
		return rootView;
	}

	public static Instore newInstance() {
		return new Instore();
	}

	/**
	 * On the first page (total == 10) a new adapter is built over data; later pages append and
	 * notify the existing one. If mactivity is null, nothing happens and the rows are not added.
	 */
	private void setAdapter(List<HashMap<String, String>>  temp2) {
		if (mactivity != null) {
			if (total == 10) {
				data.addAll(temp2);
				adapter = new Merchantsadpter(data,mactivity);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				list.invalidate();
			} else {
				data.addAll(temp2);
				adapter.notifyDataSetChanged();
				list.invalidate();
			}

		}
	}
	/**
	 * On a tap, the row's "CLINK" value is passed as "link" to Webview, and "In Store" is saved
	 * under "namewebview".
	 */
	private void onItemListener() {
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String link = adapter.getItem(arg2).get("CLINK");

				Intent intent = new Intent(mactivity,Webview.class);
				intent.putExtra("link", link);
				mactivity.startActivity(intent);
				
				Utils.saveDataString("namewebview", "In Store", mactivity);
			}
		});
	}
	
	/**
	 * If "deals" is "1", hand off to the host's deals() and reset the flag. Otherwise start
	 * location updates and branch on "formlink" and "formoffer". When both are "0", fetch page 1
	 * if nothing is loaded, unless GPS is off and "alershow" is "1"; then ask for location
	 * instead. "formoffer" "1" opens OfferActivity; any other case clears "formlink" and calls
	 * merchantdeatial(). The host must be a HomeListViewActivity, or the casts fail.
	 */
	@Override
	public void onResume() {
	 	
	 	super.onResume();

	 	if(Utils.getDatastring("deals", "0", mactivity).equalsIgnoreCase("1"))
		{
	 		((HomeListViewActivity)mactivity).deals();
	 		Utils.saveDataString("deals","0",mactivity);
			
		}
	 	
	 	else
		{
			alertcheck = Utils.getDatastring("alershow", "1", mactivity);
			
			if(gPS == null)
				gPS = new GPSOperation(mactivity);
					
			// A non-null location from getGps fills lat and longitude at once; updates then arrive
			// through locationListener.
			getLatLongFromLocation(gPS.getGps(locationListener));
			
			String check = Utils.getDatastring("formlink", "0", mactivity);
			String check2 = Utils.getDatastring("formoffer", "0", mactivity);
			if(check.equalsIgnoreCase("0") && check2.equalsIgnoreCase("0"))
			{
				if(utils.isgpson(mactivity))
				{
					if(data!=null)
					{ 
						// Fetch only when the list is empty and no filter is typed, so coming back
						// to the fragment does not reload rows already shown.
						if(data.size()==0&&search.getText().length()==0)
							networkcall();
					}
					
				}
				else if(alertcheck.equalsIgnoreCase("1"))
				{
					dialogredeem("ElveZo needs to access your location. Please turn on Location services.");
				}
				else
				{
					if(data!=null)
					{ 
						if(data.size()==0&&search.getText().length()==0)
							networkcall();
					}
					
				}
			}
			
			else if(check2.equalsIgnoreCase("1"))
			{
				Intent intent = new Intent(mactivity,
						OfferActivity.class);
				startActivity(intent);
			}
			else
			{
				Utils.saveDataString("formlink","0",mactivity);
				
				((HomeListViewActivity)mactivity).merchantdeatial();
				
			}
		}
		

	}

	/**
	 * Stops the location updates registered in onResume while the fragment is not visible.
	 */
	@Override
	public void onPause() {
		
		if(gPS != null)
			gPS.removeLcationListener(locationListener);
		
		super.onPause();
	}
	/**
	 * Only onLocationChanged acts, refreshing lat and longitude.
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

	private void getLatLongFromLocation(Location location) {
		
		if (location != null) {
			lat = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}

	}
	
	/**
	 * Posts the page request. On success the raw reply goes to a new GetSpotZotOffers. On failure
	 * it shows a toast, closes both dialogs and undoes the page increment if a scroll load was
	 * pending.
	 */
	public void networkcall()
	{
		RequestQueue queue =  BranchApp.requestQueue(mactivity);
		String url = Constants.urllocal;
		utils.showLoadingDialog();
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
						
						  Toast.makeText(mactivity, "Check your Internet connection.", Toast.LENGTH_LONG).show();
						  utils.dismissdialog();
						  // Undoes the page++ from onScroll, so the next scroll asks for the same
						  // page again.
						  if (loading) { loading = false; page--; }
						  ((HomeListViewActivity)mactivity).dissmissdialog();
						
					 }
				}
			) {
		 // Runs when Volley builds the request body, so it reads the page and search text current
		 // at that moment.
		 @Override
		 protected Map<String, String> getParams() 
		 { 
			 Map<String, String>  params = new HashMap<String, String>();  
			 params.put("user_id", Utils.getDatastring("userid", "",mactivity));
			 System.out.println("id"+Utils.getDatastring("userid", "", mactivity));
			 params.put("app_id","YOUR_APP_ID");
			 params.put("category_id","");
			 params.put("page",String.valueOf(page));
			 // 10 per page matches add and the temp.size() < 10 check for the last page.
			 params.put("per_page","10");
			 params.put("search", search.getText().toString());
			 params.put("device_type","android");
			 params.put("method","listRbxMerchants");
			 
		  return params;  
		 }
		 
		};
		
		// 30-second timeout, with Volley's default retry count and backoff multiplier.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		
		postRequest.setRetryPolicy(policy);
		queue.add(postRequest);
	}
	
	/**
	 * Returns false if checkError reports the reply, if the server flag is "0" (its message is
	 * saved), or if parsing throws. With flag "1", each merchant becomes one row map in temp. Any
	 * other flag returns true with temp empty.
	 */
	private class GetSpotZotOffers extends AsyncTask<String, String, Boolean> {

		String value;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so each page starts from an empty
			// buffer.
			temp.clear();
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			System.gc();
			HttpRequests requesst = new HttpRequests(mactivity);
				
		
				// Reads params[0], so execute() must be given the reply string.
				value = params[0];
				if(requesst.checkError(value))
					return false;
						
					try {
						JSONObject json = new JSONObject(value);
						flag = json.getString("flag");
						if(flag.equalsIgnoreCase("0")){
							message = json.getString("message");
							return false;
						}
						else if(flag.equalsIgnoreCase("1"))
						{
							json = json.getJSONObject("data");
							
							jSon = json.getJSONArray("merchants");
							
							for(int i = 0; i<jSon.length(); i++)
							{
								JSONObject object = jSon.getJSONObject(i);
								HashMap<String, String> hash = new HashMap<String, String>();
								hash.put("id", object.getString("id"));
								hash.put("merchant", object.getString("name"));
								hash.put("title", object.getString("description"));
								hash.put("Image1", object.getString("logo_url"));
								// Values are stored as is: "cashup" holds offers_count and
								// "exdate" holds cashback_high.
								hash.put("cashup", object.getString("offers_count"));
								
								hash.put("exdate", object.getString("cashback_high"));
								
								temp.add(hash);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					
					return true;

		}

		/**
		 * Fewer than 10 rows ends paging (flag "0"). An empty first page shows the no-results
		 * view; an empty later page only ends paging. The rows are then appended, the counters
		 * advanced, and loading set from flag. Example: 10 rows leave flag "1", total 20, start 10
		 * and loading false; 7 rows set flag "0" and loading true, so scrolling stops.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismissdialog();
				System.out.println("offerdetail"+value);
			
			if(result)
			{
				if (temp!= null) {

					if(temp.size()<10)
					{
						flag ="0";
					}
					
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

				total = total + add;
				start = start + add;

				if (flag.equalsIgnoreCase("0")) {
					loading = true;
				} else {
					loading = false;
				}
			
				
			}
			else
			{
				// Server errors show their own message; other failures fall back to the connection
				// text.
				if(message.equalsIgnoreCase(""))
					message = "Check your Internet connection.";
				
				Toast.makeText(mactivity, message, Toast.LENGTH_SHORT).show();
				if (loading) { loading = false; page--; }
				
				
			}
			

		}
	}

	/**
	 * Clears the list, sends a GET with the search word, lat, longitude and radius 25 in the path,
	 * and parses the XML reply into temp. It shows the results or the no-results view.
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

			// Spaces become %20 and the listed punctuation is dropped, so the word fits one path
			// segment; "shoe store?" becomes "shoe%20store".
			String searchword = search.getText().toString().replaceAll(" ", "%20")
					.replaceAll("[|?*<\":>+\\[\\]/']", "");
			
			HttpRequests requesst = new HttpRequests(mactivity);
			
			
			value = requesst.requestGetMthode("http://www.spotzot.com/feeds/search/"+searchword+"/"
					+lat+"/"+longitude
					+"/25/?api_key=YOUR_API_KEY&aff_id=YOUR_AFFILIATE_ID&uid="
					+Utils.getDatastring("crisid", "", mactivity));
			
			Utils.print("value", value);
			
			
			if(requesst.checkError(value))
				return false;
					
				
					try {
						
						XmlParser parser = new XmlParser();
						
						StringReader sr = new StringReader(value);
						
						// temp now points at the parser's list, replacing the list cleared in
						// onPreExecute.
						temp = parser.parse(sr);
					
					} catch (XmlPullParserException e) {
						message = e.toString();
						return false;
					}catch (IOException e) {
						message = e.toString();
						return false;
					}catch (Exception e) {
						message = e.toString();
						return false;
					}					
					
					return true;
					
			}
				

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			utils.dismissdialog();
			
			
			if(result)
			{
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
				
				adapter = new Merchantsadpter(data,mactivity);

				list.setAdapter(adapter);
				
				list.invalidate();

			}
			else
			{
				// With no connection only a toast is shown; a failure while online is treated as
				// no results.
				if(!Utils.haveInternet(mactivity))
				{
					
					Toast.makeText(mactivity, "Check your Internet connection.", Toast.LENGTH_LONG).show();

				}
				else
				{


					list.setVisibility(View.GONE);
					
				
					noserach.setVisibility(View.VISIBLE);
				
				}
				
				

			}

		}

		
	}
	/**
	 * Shows a dialog that cannot be dismissed by back or an outside tap. OK opens location
	 * settings. Cancel saves "alershow" as "0" so onResume stops asking, then fetches page 1 if
	 * nothing is loaded. If "formlinkcheck" is set, Cancel instead clears it and calls
	 * merchantdeatial().
	 */
	public void dialogredeem(String s) {

		final Dialog loadingDialog = new Dialog(mactivity);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.gpslayout);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		TextView ok = (TextView)loadingDialog.findViewById(R.id.ok);
		TextView cancel = (TextView)loadingDialog.findViewById(R.id.cancel);
		
		TextView text = (TextView)loadingDialog.findViewById(R.id.textView2);
		text.setText(s);
		
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
				
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				
				
			}
			
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
				
				String check =Utils.getDatastring("formlinkcheck", "0", mactivity);
				
				Utils.saveDataString("alershow","0",mactivity);
				
				if(check.equalsIgnoreCase("0"))
				{
					if(data!=null)
					{ 
						if(data.size()==0&&search.getText().length()==0)
							networkcall();
					}
					
				}
					
				
				else
				{
					Utils.saveDataString("formlinkcheck","0",mactivity);
					
					((HomeListViewActivity)mactivity).merchantdeatial();
					
				}
			}
			
		});
		
		loadingDialog.show();
		

	}
	/**
	 * Alert whose OK opens location settings and whose Cancel only closes it.
	 */
	public void alertbox(String s) {
		final AlertDialog alertDialog = new AlertDialog.Builder(mactivity).create();
		alertDialog.setTitle("Location Services Disabled");
		alertDialog.setCancelable(false);

		alertDialog.setMessage(s);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				alertDialog.dismiss();
				
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				
			}
		});

		alertDialog.show();
	}

	/**
	 * Keeps the activity for Utils, intents, toasts and the casts to HomeListViewActivity used
	 * across the fragment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}

	
	/**
	 * Enter on key-down resets paging and fetches page 1 with the typed text, and returns true to
	 * consume the key; other keys return false so the EditText still handles them.
	 */
	private void serach() {
		
		search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {

						utils.hideKeyboard(mactivity);
						
						total = 10;
						start = 0;
						page = 1;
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
				}
				return false;
			}
		});
		
	}
	
	/**
	 * On each scroll callback, if load() allows it and there is a connection, loading is set true.
	 * Only when flag is "1" is page incremented and the next page requested.
	 */
	private void listpaging() {
		
        

		OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view,int scrollState) {

			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean loadMore = load(firstVisibleItem, visibleItemCount,totalItemCount);

				if (loadMore && Utils.haveInternet(mactivity)) {
					
					loading = true;
					
					
					if(flag.equalsIgnoreCase("1"))
					{
						page++;
						networkcall();
					}
				}
			}
		};
		list.setOnScrollListener(mScrollListener);
	}

	/**
	 * Example: 25 rows, first visible 18, 7 visible gives 18 + 7 == 25, then child 6 must end
	 * within the list height. An empty list gives getChildAt(-1), which is null, so it returns
	 * false.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
		// true when the last row is fully on screen and no page is loading
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount
				&& list.getChildAt(visibleItemCount
						- 1) != null
				&& list.getChildAt(visibleItemCount
						- 1).getBottom() <= list.getHeight();
		
		
		return loadMore && !loading ? true : false;
	}
	/**
	 * If a filter is typed, clear it and reload page 1 unfiltered; otherwise finish the host
	 * activity.
	 */
	public void onbackpress() {
		
		utils.hideKeyboard(mactivity);

		if (!search.getText().toString().equals("")) {

			search.setText("");
			total = 10;
			start = 0;
			page = 1;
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
