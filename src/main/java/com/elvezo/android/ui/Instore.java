/*
 * Shows a paged grid of nearby offers and lets the user search them. networkcall posts the user id
 * and current coordinates with Volley and hands the raw JSON reply to GetSpotZotOffers. That task
 * keeps the whole business array in jSon and turns it into pages of ten maps, which setAdapter
 * appends to data. Scrolling to the bottom runs another GetSpotZotOffers over the next slice of
 * jSon, steered by the shared start, total and loading fields. A non-empty search instead runs
 * GetSpotZotSearch, which fills the grid with XML results and clears jSon so paging stops; an
 * empty search or onbackpress resets the window to the first page and reloads.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mivanex.android.widget.StaggeredGridView.StaggeredGridView;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.GPSOperation;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.Utils.XmlParser;
import com.elvezo.android.httpclasses.HttpRequests;
import com.elvezo.android.httpclasses.InstoreAdpter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Instore extends Fragment {

	private StaggeredGridView list;
	private InstoreAdpter adapter;
	private Button loadmore;
	private EditText search;
	Utils utils;
	/**
	 * Holds the page being built by the current task; its contents are appended to data once the
	 * task finishes.
	 */
	List<HashMap<String, String>> temp;
	/**
	 * Backing list of the grid adapter; it grows page by page and is cleared or replaced when a
	 * fresh load or search starts.
	 */
	private List<HashMap<String, String>> data;
	/**
	 * True while a paging task is pending or after the last page is shown; load() refuses to start
	 * paging while it is set.
	 */
	private boolean loading = false;
	/**
	 * Paging window over jSon: each offers task maps indices start to total-1, then both move
	 * forward by add. total equal to 10 marks the first page, which also parses the reply and
	 * builds a new adapter.
	 */
	private int add = 10;;
	private int start = 0;
	private int total = 10;
	private RelativeLayout noserach;
	Activity mactivity;
	ImageView imageView1;
	private WebView webView1;
	private long idle_min = 1200;
	private long last_text_edit = 0;
	private Handler searchHandler = new Handler();
	private boolean isClickOnItem = false;
	private String lastStr = "";
	private GetSpotZotOffers offers;
	private GPSOperation gpsOperation;
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {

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
	 * A single space marks that no fix has arrived yet; networkcall checks for it before sending
	 * coordinates.
	 */
	private String 	lat = " ";
	private String  longitude = " ";
	int count=0;
	/**
	 * Full business array from the last offers reply; a search sets it to null, which blocks both
	 * scroll paging and the load-more button.
	 */
	JSONArray jSon;
	String alertcheck;
	String message="kuch bhi nai bhai";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_instore, container,
				false);
		noserach = (RelativeLayout) view.findViewById(R.id.noserach);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);

		// Same branching as the Enter key in serach(): text runs a search, while empty text resets
		// the paging window and reloads nearby offers.
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				utils.hideKeyboard(getActivity());
				if (!search.getText().toString().equals("")) {
					loadmore.setEnabled(false);
					loading = false;
					// Clearing jSon keeps the scroll listener and load-more button from paging the
					// old offer list under the search results.
					jSon=null;
					GetSpotZotSearch searchRequest = new GetSpotZotSearch();
					searchRequest.execute();
				} else {
					total = 10;
					start = 0;
					loadmore.setEnabled(true);
					data.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						list.invalidate();
					}
					networkcall();
				}
			}
		});
		// Resets the paging window each time the view is rebuilt, so the first reply is treated as
		// page one.
		add = 10;
		total = 10;
		start = 0;

		list = (StaggeredGridView) view.findViewById(R.id.instorelist);
		search = (EditText) view.findViewById(R.id.serachtext);
		utils = new Utils(getActivity());
		temp = new ArrayList<HashMap<String, String>>();
		data = new ArrayList<HashMap<String, String>>();

		// temp and data are still empty here, and total is 10, so this installs an empty adapter
		// on the grid.
		setAdapter(temp);

		onItemListener();

		loadmore = new Button(getActivity());
		loadmore.setBackgroundResource(R.color.blue);
		loadmore.setTextColor(Color.WHITE);
		loadmore.setText("Load More");
		loadmore.setTypeface(null, Typeface.BOLD);
		listpaging();
		loadmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					// Pages only when offers are loaded and unread entries remain past start.
					if (jSon!=null && jSon.length()>start) {
						new GetSpotZotOffers().execute();
					}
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
	 * On the first page (total still 10) a new adapter is built over data; later pages only append
	 * and notify the adapter built earlier. When getActivity() is null, as after detach, the
	 * update is skipped.
	 */
	private void setAdapter(List<HashMap<String, String>> temp) {
		if (getActivity() != null) {
			if (total == 10) {
				data.addAll(temp);

				adapter = new InstoreAdpter(data, getActivity());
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
		list.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					int position, long id) {
				String link = adapter.getItem(position).get("CLINK");
				Intent intent = new Intent(getActivity(), Webview.class);
				intent.putExtra("link", link);
				getActivity().startActivity(intent);
				Utils.saveDataString("namewebview", "In Store", getActivity());

			}
		});
	}

	/**
	 * Chooses one path from stored flags. A deals flag of "1" hands control to the host activity
	 * and clears the flag. Otherwise it starts location updates and then either opens
	 * OfferActivity or loads offers. Loading happens only when data is empty and the search box is
	 * blank, so returning to the screen keeps the current list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (Utils.getDatastring("deals", "0", getActivity()).equalsIgnoreCase("1")) {
			((HomeListViewActivity) getActivity()).deals();
			Utils.saveDataString("deals", "0", getActivity());
		} else  {
			// "1", the default, lets the location dialog appear; that dialog's cancel button
			// stores "0", so the dialog is not shown again.
			alertcheck=Utils.getDatastring("alershow", "1",
					getActivity());
			if (gpsOperation==null) {
				gpsOperation = new GPSOperation(getActivity());
			}
			 // Registers the listener, which onPause removes, and uses the fix returned at once
			 // when there is one.
			 getLatLongFromLocation(gpsOperation.getGps(locationListener));

			String check = Utils.getDatastring("formlink", "0", getActivity());
			String check1 = Utils.getDatastring("formoffer", "0", getActivity());
			if (check.equalsIgnoreCase("0") && check1.equalsIgnoreCase("0")) {
				
				// With location on, it loads directly. With location off, it asks once through
				// dialogredeem; after the user has declined, it loads anyway with whatever
				// coordinates are set.
				if (utils.isgpson(getActivity())) {
				
					if (data != null) {
						if (data.size() == 0) {
							if (search.getText().length() == 0) {
								networkcall();
							}

						}
					}
				}else if(alertcheck.equalsIgnoreCase("1")){
					dialogredeem("ElveZo needs to access your location. Please turn on Location services.");
					
				}
				else {
					if (data != null) {
						if (data.size() == 0) {
							if (search.getText().length() == 0) {
								networkcall();
							}

						}
					}
				}
			} else if (check1.equalsIgnoreCase("1")) {
				
				Intent intent = new Intent(getActivity(), OfferActivity.class);
				startActivity(intent);
			} else {
				// Here formlink is set and formoffer is not; the flag is cleared so the next
				// resume takes the normal path.
				Utils.saveDataString("formlink", "0", mactivity);
				if (data != null) {
					if (data.size() == 0) {
						if (search.getText().length() == 0) {
							networkcall();
						}

					}
				}
			}

		}
	}

	@Override
	public void onPause() {
		// Stops the updates registered in onResume.
		if (gpsOperation != null) {
			gpsOperation.removeLcationListener(locationListener);
		}
		super.onPause();
	}

	/**
	 * A null location leaves the previous values, so without any fix the single-space marker stays
	 * in place.
	 */
	private void getLatLongFromLocation(Location location) {
		if (location != null) {
			lat = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}
	}

	/**
	 * Builds one page of offers. The first run (total 10) receives the raw reply, checks it for an
	 * error, parses data.business into jSon and swaps in a fresh data list. Later runs get no
	 * argument and only slice the already parsed jSon. A false result means the reply failed the
	 * check or parsing threw.
	 */
	private class GetSpotZotOffers extends AsyncTask<String, String, Boolean>

	{
		String value;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// temp must be empty before doInBackground fills it, or rows from the previous page
			// would be appended again.
			temp.clear();

		}

		@Override
		protected Boolean doInBackground(String... params) {

			if(total==10){
				System.gc();
				HttpRequests requesst = new HttpRequests(getActivity());
				value = params[0];
				if (requesst.checkError(value)) {
					return false;
				}

			}

			try {

					if (total==10) {
						
					
					JSONObject json = new JSONObject(value);
					JSONObject json1= json.getJSONObject("data");
					 jSon = json1.getJSONArray("business");
					
			     // Replaces data with a new list, so the first-page adapter built in setAdapter
			     // starts from this reply only.
			     data = new ArrayList<HashMap<String, String>>();
				}
				// Example: with 25 offers, successive runs cover 0 to 9, 10 to 19, then 20 to 29,
				// where the length check stops at 24.
				for (int i = start; i < total; i++) {
					if (i<jSon.length()) {
						JSONObject obj = jSon.getJSONObject(i);
						 HashMap<String, String> map = new HashMap<String, String>();
						String couponLink=obj.optString("link");
					
						if (couponLink!=null) {
							// getString throws when a field is missing, which aborts the whole
							// page through the catch below.
							map.put("merchant", obj.getString("merchant"));
							map.put("title", obj.getString("title"));
							map.put("Image1",
									obj.getString("imagelink"));
							map.put("CLINK", couponLink);
							map.put("exdate", obj.getString("expdate"));
							temp.add(map);
						}

						
					
					}
			
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// Closes the loading dialog opened by networkcall.
			utils.dismiss();
			System.out.println("offerdetail"+value);

			if (result) {
				if (temp!=null) {
					if (temp.size() == 0) {
						list.setVisibility(View.GONE);
						noserach.setVisibility(View.VISIBLE);

					} else {
						list.setVisibility(View.VISIBLE);
						noserach.setVisibility(View.GONE);
					}

				}
				// setAdapter runs before total grows, so on the first page it still sees 10 and
				// creates the adapter.
				setAdapter(temp);
				// Moves the window forward by one page. Once start reaches the array length,
				// loading stays true, so scrolling no longer starts more pages.
				total = total + add;
				start = start + add;
				
				if (start >= jSon.length()) {
					
						loading = true;
					
				} else {
					loading = false;
				}

				

			} else {
				// Shown for any false result, including a reply that failed to parse.
				Toast.makeText(mactivity,
						"Check your Internet connection.", Toast.LENGTH_SHORT)
						.show();

			}

		}

	}

	/**
	 * Posts the user id, app id, coordinates and method name, then hands the raw reply to a new
	 * GetSpotZotOffers, whose onPostExecute closes the loading dialog. On a Volley error the
	 * dialog is closed here instead. The reply is treated as a fresh list only while total is 10.
	 */
	public void networkcall() {

		RequestQueue queue = BranchApp.requestQueue(getActivity());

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
						{
							Toast.makeText(
									mactivity,
									"Check your Internet connection.",
									Toast.LENGTH_LONG).show();
						}
						utils.dismissdialog();

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id",
						Utils.getDatastring("userid", "", getActivity()));
				params.put("app_id",
						"YOUR_APP_ID");
				// fall back to a fixed location when none is known yet
				if (lat.equalsIgnoreCase(" ")) {
					lat = "31.530916";
					longitude = "74.352342";
				}
				params.put("latitude", lat);
				params.put("longitude", longitude);
				params.put("method",
						"getSpotzotOffers");
		
				return params;
			}
		};
		queue.add(postRequest);
	}

	/**
	 * Shows a non-cancelable dialog with two exits: ok opens the system location settings, and
	 * cancel records that the prompt was declined and continues without location.
	 */
	public void dialogredeem(String msg) {
		final Dialog loadingDialog = new Dialog(getActivity());
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.gpslayout);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		TextView ok = (TextView) loadingDialog.findViewById(R.id.ok);
		TextView cancel = (TextView) loadingDialog.findViewById(R.id.cancel);
		TextView text=(TextView) loadingDialog.findViewById(R.id.textView2);
		text.setText(msg);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing "0" under alershow makes later onResume calls skip this dialog and load
				// offers directly.
				loadingDialog.cancel();
				String check = Utils.getDatastring("formlinkcheck", "0",
						getActivity());
				Utils.saveDataString("alershow", "0",
						getActivity());
				// A value of "0" under formlinkcheck keeps the user here and loads the list if it
				// is empty; any other value is reset and control goes to the host activity's
				// merchantdeatial.
				if (check.equalsIgnoreCase("0")) {
				
					if (data != null) {
						if (data.size() == 0) {
							if (search.getText().length() == 0) {
								networkcall();
							}

						}
					}

				} else {
					Utils.saveDataString("formlinkcheck", "0", mactivity);
					((HomeListViewActivity) mactivity).merchantdeatial();
				}

			}
		});
		loadingDialog.show();

	}
	
	
	/**
	 * Shows a two-button alert with the given message; OK opens location settings, and Cancel only
	 * closes the dialog.
	 */
	public void alertbox(final String msg)
	{
	   final AlertDialog alertDialog;
	   
	   alertDialog = new AlertDialog.Builder(
				getActivity()).create();

	  // Setting Dialog Title
	   alertDialog.setTitle("Location Services Disabled");

	  // Setting Dialog Message
	   alertDialog.setCancelable(false);
	   alertDialog.setMessage(msg);
	 
	  // Setting OK Button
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
	   
	 
	  // Showing Alert Message
	   alertDialog.show();
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that toasts in network callbacks have a context.
		mactivity = activity;

	}

	/**
	 * Handles Enter on key-down and returns true to consume it; other keys return false and pass
	 * through.
	 */
	private void serach() {
		search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					utils.hideKeyboard(getActivity());
					if (!search.getText().toString().equals("")) {
						loadmore.setEnabled(false);
						loading = false;
						jSon=null;
						GetSpotZotSearch searchRequest = new GetSpotZotSearch();
						searchRequest.execute();
					}

					else {
						total = 10;
						start = 0;
						loadmore.setEnabled(true);
						data.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							list.invalidate();
						}
						networkcall();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Runs a keyword search around the current coordinates. The query has spaces replaced with %20
	 * and the characters |?*<":>+[]/' removed before it goes into the URL path, followed by lat
	 * and longitude. The XML reply is parsed into a new temp list; any exception is stored in
	 * message and the task returns false.
	 */
	private class GetSpotZotSearch extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Clearing both lists first means the grid shows only search results once
			// onPostExecute appends them.
			data.clear();
			temp.clear();
			super.onPreExecute();
			utils.showdialog();

		}

		String value;

		@Override
		protected Boolean doInBackground(Void... params) {
			String searchword = search.getText().toString();
			// Example: "pizza near me" becomes "pizza%20near%20me", and the strip step below
			// leaves it unchanged.
			String newstr = searchword.replaceAll(" ", "%20");

			String newstr1 = newstr.replaceAll("[|?*<\":>+\\[\\]/']", "");

			HttpRequests requesst = new HttpRequests(getActivity());
			 value = requesst
					.requestGetMthode("http://www.spotzot.com/feeds/search/"
							+ newstr1 + "/" + lat + "/" + longitude + "/"
							+ "25/?api_key=YOUR_API_KEY&aff_id=YOUR_AFFILIATE_ID&uid="
							+ Utils.getDatastring("crisid", "", getActivity()));
			Utils.print("value", value);

			if (requesst.checkError(value)) {
				return false;
			}
			try {
				XmlParser parser = new XmlParser();

				Reader sorcereader = new StringReader(value);
				// Replaces the temp reference with the parser's list instead of filling the shared
				// one.
				temp = parser.parse(sorcereader);

			} catch (XmlPullParserException e) {
				message=e.toString();
				return false;
			} catch (IOException e) {
				message=e.toString();
				return false;


			}
			catch (Exception e) {
				message=e.toString();
				return false;


			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismissdialog();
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
				// Search results get a new adapter over data; paging stays off because jSon was
				// cleared when the search started.
				data.addAll(temp);
				adapter = new InstoreAdpter(data, getActivity());
				list.setAdapter(adapter);
				list.invalidate();
			} else {

				// A failure while online is shown as no results; without a connection, only a
				// toast appears.
				if (Utils.haveInternet(getActivity())) {
					list.setVisibility(View.GONE);
					noserach.setVisibility(View.VISIBLE);

				} else {
					Toast.makeText(getActivity(),
							"Check your Internet connection.",
							Toast.LENGTH_LONG).show();
				}
			}

		}

	}

	/**
	 * Attaches the scroll listener that loads the next page when load() reports the last item
	 * fully in view.
	 */
	private void listpaging() {
		StaggeredGridView.OnScrollListener mScrollListener = new StaggeredGridView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(ViewGroup view, int scrollState) {

			}

			@Override
			public void onScroll(ViewGroup view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean loadmore = load(firstVisibleItem, visibleItemCount,
						totalItemCount);

				if ((loadmore) && Utils.haveInternet(getActivity())) {
					// Set before the task starts so further scroll events do not start another
					// page; onPostExecute clears it again unless the list is exhausted.
					loading = true;
					// jSon is null before the first reply and during searches, so no paging
					// happens then.
					if (jSon!=null) {
						GetSpotZotOffers offers = new GetSpotZotOffers();
						offers.execute();
					}

				}

			}
		};
		list.setOnScrollListener(mScrollListener);
	}

	/**
	 * Returns true only when the last adapter item is visible, the last visible child ends within
	 * the grid height, and no page is pending. Example: first 20, visible 10, total 30 gives 20+10
	 * == 30, so it returns true if that child's bottom is at most the grid height and loading is
	 * false.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean flag = false;
		boolean start = true;
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& list.getChildAt(visibleItemCount - 1) != null
				&& list.getChildAt(visibleItemCount - 1).getBottom() <= list
						.getHeight()) {
			start = true;
		} else {
			start = false;
		}
		if (start && !(loading)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * With search text, back clears the search and reloads the first page of nearby offers; with
	 * an empty box, it finishes the host activity.
	 */
	public void onbackpress() {
		utils.hideKeyboard(getActivity());
		if (!search.getText().toString().equals("")) {
			search.setText("");
			total = 10;
			start = 0;
			loadmore.setEnabled(true);
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				list.invalidate();
			}
			networkcall();

		} else {
			getActivity().finish();
		}
	}

}
