/*
 * Shows a paged, searchable list of merchants inside a fragment: pages of ten are loaded from a
 * server with Volley, and tapping a merchant opens its link in a web view. networkcall posts the
 * current page and search text. Its reply goes to GetSpotZotOffers, which parses merchants into
 * temp on a background thread; setAdapter then either rebuilds the adapter (first page, total==10)
 * or appends to data. The shared counters page, start and total, with the loading and flag fields,
 * decide when scrolling may fetch the next page. onResume reads stored preference flags to choose
 * between loading, asking for location services, or handing off to other screens, while a location
 * listener keeps lat and longitude current.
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

public class Merchantlist extends Fragment {
	
	
	private RelativeLayout noserach;
	ImageView imageView1,imageView2;
	TextView textView3;
	private EditText search;
	String alertcheck;
	private ListView list;
	private List<HashMap<String, String>> data;
	private Merchantsadpter adapter;
	Activity mactivity;
	List<HashMap<String, String>> temp;
	Utils utils;
	private WebView webView1;
	/**
	 * Both hold a single space until the first location fix arrives through
	 * getLatLongFromLocation; the search feed URL embeds them as text.
	 */
	private String lat=" ",longitude=" ";
	private GPSOperation gPS;
	private GetSpotZotOffers offers;
	int count=0;
	String flag;
	String message=" ";
	/**
	 * While true, load() refuses scroll-triggered fetches. It is set before a page request and
	 * stays true after a short last page, which stops paging.
	 */
	private boolean loading = false;
	/**
	 * Step added to total and start after each successful page. A total of 10 marks the next
	 * result as a first page, so setAdapter rebuilds instead of appending.
	 */
	private int add=10;
	private int start=0;
	private int total=10;
	/**
	 * Server page number, starting at 1. It is raised before a scroll fetch and lowered again if
	 * that fetch fails while loading is set.
	 */
	int page=1;
	private long idle_min = 1200;
	private long last_text_edit = 0;
	private Handler searchHandler = new Handler();
	private boolean isClickOnItem = false;
	private String lastStr = "";
	ProgressBar progress;
	
	/**
	 * Last merchants array parsed from the server; the load-more button compares its length with
	 * start.
	 */
	JSONArray jSon;
    private Button loadmore;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.merchantxml, container, false);
		noserach=(RelativeLayout) rootView.findViewById(R.id.noserach);
		imageView1=(ImageView) rootView.findViewById(R.id.imageView1);
		imageView2=(ImageView) rootView.findViewById(R.id.imageView3);
		textView3=(TextView) rootView.findViewById(R.id.textView3);
		search=(EditText) rootView.findViewById(R.id.serachtext);
		search.setHint("   Enter your keywords to filter Stores...");
		// mactivity is already set here because onAttach runs before onCreateView. This bar is
		// added as a list footer while a next page loads.
		progress = new ProgressBar(mactivity);
		
		
		 textView3.setVisibility(View.GONE);
    	 imageView2.setVisibility(View.GONE);
		imageView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(mactivity,CameraTestActivity.class);
				startActivity(intent);
			}
		});
		
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Resets paging to the first page and empties the shown rows before reloading with
				// the current search text.
				utils.hideKeyboard(mactivity);
            	total=10;
            	start =0;
            	page=1;
                loadmore.setEnabled(true);	
            data.clear();
            	if(adapter!=null)
            	{
            		adapter.notifyDataSetChanged();
    				list.invalidate();
            	}
            	utils.showdialog();
                networkcall();
			}
		});
		
		
		add=10;
		total=10;
		start =0;
		page=1;
		loading=false;
		list=(ListView) rootView.findViewById(R.id.instorelist);
		utils=new Utils(mactivity);
		temp=new ArrayList<HashMap<String,String>>();
		data=new ArrayList<HashMap<String,String>>();
		// With total at 10, this builds the first adapter over an empty list, so item clicks and
		// scrolling have an adapter from the start.
		setAdapter(temp);
		onItemListener();
		
		/*
		 * Load more button
		 */
		loadmore= new Button(mactivity);
			loadmore.setBackgroundResource(R.color.blue);
			loadmore.setTextColor(Color.WHITE);
			loadmore.setText("Load More");
			loadmore.setTypeface(null, Typeface.BOLD);
		listpaging();
		data=new ArrayList<HashMap<String,String>>();
		loadmore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fires only after a page has been parsed and the last merchants array is longer
				// than the count already held in start.
				if(jSon!=null){
					if(jSon.length()>start){
				new GetSpotZotOffers().execute();
				}
				}
				
			}
		});
		noserach.setVisibility(View.GONE);
		serach();
		return rootView;
	}

	/**
	 * 
	 * Static instance for In Store fragment
	 */
	public static Instore newInstance() {
		return new Instore();
	}
	
	/**
	 * 
	 * set adapter
	 * @param temp
	 */
	private void setAdapter(List<HashMap<String, String>> temp) {
		// Does nothing until the fragment is attached. When total is 10 the rows are a first page,
		// so a new adapter over data replaces the old one. Otherwise the rows are appended to data
		// and the existing adapter is refreshed, which relies on an adapter from an earlier first
		// page.
		if (mactivity != null) {
			if(total==10){
				utils.hideKeyboard(mactivity);
				data.addAll(temp);
				adapter = new Merchantsadpter(data, mactivity);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				list.invalidate();
			}
			else{
				data.addAll(temp);
				adapter.notifyDataSetChanged();
				list.invalidate();
			}
			
		}
	}
	
	/**
	 * 
	 * onItem click listview
	 */
	private void onItemListener() {

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// The value under CLINK is passed to the web view screen as the link extra,
					// and the web view's title name is then stored as In Store.
					String link = adapter.getItem(position).get(
							"CLINK");
					Intent intent = new Intent(mactivity,
							Webview.class);
					intent.putExtra("link", link);
					mactivity.startActivity(intent);
					Utils.saveDataString("namewebview","In Store",mactivity);
				}
			
		});
	}

	@Override
	public void onResume() {
		
		super.onResume();
		utils.hideKeyboard(mactivity);
		// A "deals" flag of "1" hands control to the home screen and is reset to "0", so it acts
		// only once. Inside Merchantfrgament this screen closes, and the home below hands on.
		if((Utils.getDatastring("deals", "0", mactivity).equalsIgnoreCase("1"))){	
			if (!(mactivity instanceof HomeListViewActivity)) { mactivity.finish(); return; }
			((HomeListViewActivity)mactivity).deals();
			Utils.saveDataString("deals", "0", mactivity);
		}
		else{
		
			// alershow starts as 1 and is set to 0 when the user cancels the location dialog;
			// after that the prompt stops appearing and the list loads without it.
			alertcheck=Utils.getDatastring("alershow", "1", mactivity);
			if(gPS==null){
			gPS = new GPSOperation(mactivity);
			}
			// Uses whatever fix getGps returns now, ignored if null. The listener passed here is
			// removed again in onPause.
			getLatLongFromLocation(gPS.getGps(locationListener));
			
			// Both hand-off flags at 0 means a normal visit. The list loads only if nothing is
			// shown yet and the search box is empty, so coming back to the screen keeps the
			// current results.
			String check=Utils.getDatastring("formlink", "0", mactivity);
			String check1=Utils.getDatastring("formoffer", "0", mactivity);
			if(check.equalsIgnoreCase("0") && check1.equalsIgnoreCase("0"))
			{
					if(utils.isgpson(mactivity)){
						
						if(data!=null && data.size()==0  && search.getText().length()==0){
							
							utils.showLoadingDialog();
							networkcall();
						}
						
					}else{
						if(alertcheck.equalsIgnoreCase("1")){
							
							// With location off and the prompt still enabled, the screen asks
							// instead of loading; the dialog's cancel path performs the load.
							dialogredeem("Coupora needs to access your location. Please turn on Location services.");
							
							
						}else{
							if(data!=null && data.size()==0  && search.getText().length()==0){
								utils.showLoadingDialog();
								networkcall();
							}
						}
					}
			}else{
				// formoffer at 1 opens the offer screen. Otherwise only formlink was set, and it
				// is cleared so the next resume loads normally.
				if(check1.equalsIgnoreCase("1"))
				{ 
	             Intent intent = new Intent(mactivity, OfferActivity.class);
	        	startActivity(intent);
				}
				else{
					Utils.saveDataString("formlink", "0", mactivity);
				}
			}
		}
	}
	
	/**
	 * 
	 * To pause the  GPS location services
	 */
	@Override
	public void onPause() {
		if(gPS!=null){
		gPS.removeLcationListener(locationListener);
		}
		super.onPause();
	}

	/**
	 * 
	 * Listener for Latitude and Longitude
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		
		}
		@Override
		public void onLocationChanged(Location location) {
			getLatLongFromLocation(location);
		}
		@Override
		public void onProviderEnabled(String provider) {
		
		}
		@Override
		public void onProviderDisabled(String provider) {
			
		}
	};
	
	/**
	 * 
	 * Stores latitude and longitude of the given location
	 * @param location
	 */
	private void getLatLongFromLocation(Location location) {
		// A null fix leaves the previous coordinates, or the initial blanks, unchanged.
		if(location!=null){
			lat=String.valueOf(location.getLatitude());
			longitude=String.valueOf(location.getLongitude());
		}
	}
	
	/**
	 * networkcall api using volley library 
	 */
	public void networkcall(){
		
		// Requests go through the app-wide queue. The reply string is handed to GetSpotZotOffers
		// so it is parsed off the main thread.
		RequestQueue queue = BranchApp.requestQueue(mactivity);
	    String url =Constants.urllocal;
	   
	     StringRequest postRequest = new StringRequest(Request.Method.POST, url,
	                new Response.Listener<String>() 
	                {
	                    @Override
	                    public void onResponse(String response) {
	                    	new GetSpotZotOffers().execute(response);                           

	                    }
	                },
	                
	                new Response.ErrorListener()
	                {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {

	                        Log.d("Response", error.toString());
	                        Toast.makeText(mactivity, "Check your Internet connection.", Toast.LENGTH_LONG).show();
	                        utils.dismissdialog();
	                        // A failed scroll fetch undoes its page increment and removes the
	                        // footer bar, so the next scroll asks for the same page again; a
	                        // first-page failure leaves page alone.
	                        if (loading) { loading = false; page--; list.removeFooterView(progress); }
	                    }
	                }
	                
	        )
	        {

	            @Override
	            protected Map<String, String> getParams()
	            {  
	                // Volley reads these parameters when it builds the request body, so page and
	                // the search text take their values at that moment.
	                Map<String, String>  params = new HashMap<String, String>();

	                	 params.put("user_id",Utils.getDatastring("userid", "", mactivity));
	               	 System.out.println("id"+Utils.getDatastring("userid", "", mactivity));
	               	 params.put("app_id","YOUR_APP_ID");
	               	 params.put("category_id",Utils.getDatastring("cataid", "", mactivity));
	               	 params.put("get_all_stores",Utils.getDatastring("alllist", "", mactivity));
	               	 params.put("page",String.valueOf(page));
	               	 // per_page matches add and the temp.size()<10 end-of-list test in
	               	 // onPostExecute.
	               	 params.put("per_page","10");
	               	params.put("search",search.getText().toString());
	               	 params.put("device_type","android");
	               	 params.put("method","listRbxMerchants");	
	                return params;
	            }
	        };
	        // Allows 30 seconds per attempt, with Volley's default retry count and backoff.
	        int socketTimeout = 30000;
	        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	        postRequest.setRetryPolicy(policy);
	        queue.add(postRequest);
			
	}
	
	
	/**
	 * 
	 * Parses the merchant list JSON response
	 *
	 */
	private class GetSpotZotOffers extends AsyncTask<String, String , Boolean> {

		String value;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// temp is reused across pages, so each parse starts from an empty list; setAdapter
			// copies its rows into data before the next clear.
			temp.clear();
        }
		
		@Override
		protected Boolean doInBackground(String... args) {
			
			System.gc();
			HttpRequests requesst = new HttpRequests(mactivity);
			value = args[0]; 
			// When HttpRequests.checkError reports an error, the task fails without parsing.
			if (requesst.checkError(value)) {
				return false;
			} else {
				try {
					JSONObject json = new JSONObject(value);
					flag=json.getString("flag");
					// Any flag other than 1 leaves temp empty but still returns true, so
					// onPostExecute treats the reply as an empty page.
					if(flag.equalsIgnoreCase("1")){
					JSONObject json1=json.getJSONObject("data");
					 jSon = json1.getJSONArray("merchants");
				    for (int i = 0; i < jSon.length(); i++) {
					
			    	JSONObject object = jSon.getJSONObject(i);
			    		HashMap<String, String> map = new HashMap<String, String>();

						// Each merchant becomes a map with fixed keys. A missing field throws, and
						// the whole page then fails.
						map.put("id", object.getString("id"));
						map.put("merchant", object.getString("name"));
						map.put("title", object.getString("description"));
						map.put("Image1", object.getString("logo_url"));
						map.put("cashup", object.getString("offers_count"));
						map.put("exdate", object.getString("cashback_high"));
						temp.add(map);
				    }
		           }
				    
				}  catch (Exception e) {
					e.printStackTrace();
					return false;

				}

				return true;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			utils.dismiss();
			utils.hideKeyboard(getActivity());
			search.clearFocus();
			
			try{
			// Removes the paging bar if it was added; any exception here is ignored.
			list.removeFooterView(progress);
			}catch(Exception e){
				
			}
            System.out.println("offerdetail"+value);
			if (result) {
				
				if (temp != null) {
					utils.hideKeyboard(mactivity);
					// Fewer than 10 rows means the server has no further page, so flag becomes 0
					// and paging stops. Example: page 2 returns 4 rows, flag is set to 0, total
					// goes from 20 to 30, and loading stays true, so load() blocks more scroll
					// fetches.
					if(temp.size()<10){
						flag="0";
					}
					if (temp.size() == 0) {
						utils.hideKeyboard(mactivity);
						// An empty first page (total still 10) shows the no-results view; an empty
						// later page only ends paging.
						if(total==10){
							utils.hideKeyboard(mactivity);
						list.setVisibility(View.GONE);
						noserach.setVisibility(View.VISIBLE);
						}
						else{
							utils.hideKeyboard(mactivity);
							flag="0";
						}
					} else {
						list.setVisibility(View.VISIBLE);
						noserach.setVisibility(View.GONE);
						utils.hideKeyboard(mactivity);
					}
				}
				// This must run before total is raised, because setAdapter uses total==10 to
				// recognise the first page.
				setAdapter(temp);
				total=total+add;
				start=start+add;
				if(flag.equalsIgnoreCase("0")){
					loading = true;
				}else{
					loading = false;
				}
				
			}
			else {
				Toast.makeText(mactivity,"Check your Internet connection.",Toast.LENGTH_SHORT).show();
				// Undoes a scroll fetch's page increment so the next attempt asks for the same
				// page.
				if (loading) { loading = false; page--; }
			}
		}
	}

	/**
	 * 
	 * Dialog asking the user to turn on location services
	 * @param message
	 */
	public void dialogredeem(String message){
	// The dialog cannot be cancelled, so the user has to pick one of its two buttons.
	final Dialog loadingDialog=new Dialog(mactivity);
	loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	loadingDialog.setContentView(R.layout.gpslayout);
	loadingDialog.setCancelable(false);
	loadingDialog.setCanceledOnTouchOutside(false);
	TextView ok=(TextView) loadingDialog.findViewById(R.id.ok);
	TextView cancel=(TextView) loadingDialog.findViewById(R.id.cancel);
	TextView text=(TextView) loadingDialog.findViewById(R.id.textView2);
	text.setText(message);
	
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
			// formlinkcheck at 1 means the host activity's merchant detail is opened instead of
			// loading the list, and the flag is cleared.
			String check=Utils.getDatastring("formlinkcheck", "0", mactivity);
			// Saving alershow as 0 stops onResume from showing this dialog again.
			Utils.saveDataString("alershow", "0", mactivity);
			if(check.equalsIgnoreCase("0")){
				if(data!=null && data.size()==0  && search.getText().length()==0){
					networkcall();
				}
			}else{
				Utils.saveDataString("formlinkcheck", "0", mactivity);
				((HomeListViewActivity)mactivity).merchantdeatial();
			}
		}
	});
	
	loadingDialog.show();
}
	
	/**
	 * 
	 * Alert for disabled location services
	 * @param message
	 */
	public void alertbox(String message){
		   final AlertDialog  alertDialog = new AlertDialog.Builder(mactivity).create();
			alertDialog.setTitle("Location Services Disabled");
			alertDialog.setCancelable(false);
			alertDialog.setMessage(message);
			alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
		        	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
		            startActivity(intent);    
				}
			});
			// Cancel has an empty handler; an AlertDialog closes on its own after a button press.
			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		    });
			alertDialog.show();
	  }
	
	/**
	 * 
	 * Activity context reference
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity=activity;
	}
	
	/**
	 * 
	 * Reloads the list when Enter is pressed in the search box
	 */
	private void serach(){
		search.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to the Enter key's down event, restarting from page 1 with the typed
				// text as the server's search parameter; returning true consumes that event.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					utils.hideKeyboard(mactivity);
                	total=10;
                	start =0;
                	page=1;
                    loadmore.setEnabled(true);
                data.clear();
                	if(adapter!=null)
                	{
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
	
	
	private void listpaging(){
		OnScrollListener mScrollListener =new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
							
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// loading is set before flag is checked. When flag is 0 (last page reached),
				// loading stays true and scroll fetches stop until a later response sets it. With
				// flag at 1, the next page is requested and the footer bar is shown.
				boolean loadMore =
						load(firstVisibleItem, visibleItemCount, totalItemCount);
				if (loadMore && Utils.haveInternet(mactivity)) {
					loading = true; 
					if(flag.equalsIgnoreCase("1")){
					page++;
					list.addFooterView(progress);
					networkcall();
					}		
				}
			}
		};
		list.setOnScrollListener(mScrollListener);
		}
		protected boolean load(int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			boolean loadMore = false;
			// The list is at its end when the first visible index plus the visible count equals
			// the total and the last child's bottom lies inside the list. Example: first 3, 7
			// visible, 10 total gives 10 == 10.
			if (firstVisibleItem + visibleItemCount == totalItemCount && list.getChildAt(visibleItemCount - 1) != null && list.getChildAt(visibleItemCount - 1).getBottom() <= list.getHeight()) {
				loadMore = true;
			}
			return loadMore && !loading;
		}
	
		public void onbackpress() {
			utils.hideKeyboard(mactivity);
			// With a search term, back clears it and reloads page 1 unfiltered instead of leaving;
			// with an empty box it finishes the host activity.
			if(!search.getText().toString().equals(""))
			{
            	search.setText("");
            	total=10;
            	start =0;
            	page=1;
	            loadmore.setEnabled(true);	
	            data.clear();
            	if(adapter!=null)
            	{
            		adapter.notifyDataSetChanged();
    				list.invalidate();
            	}
             networkcall();
			}
			else
			{
				mactivity.finish();
			}
			
		}
		
		/**
		 * 
		 * Feach http based XML call In store 
		 *
		 */
		private class GetSpotZotSearch extends AsyncTask<Void, Void , Boolean> {

			String value;

			@Override
			protected void onPreExecute() {
				// Both lists are cleared first so the search results replace the current rows.
				data.clear();
    			temp.clear();
				super.onPreExecute();
				utils.showdialog();
	        }
			
			@Override
			protected Boolean doInBackground(Void... args) {
				
				// Spaces become %20 and the listed characters are removed before the term is put
				// into the URL path.
				String searchword=search.getText().toString().replaceAll(" ", "%20").replaceAll("[|?*<\":>+\\[\\]/']", "");
				HttpRequests requesst = new HttpRequests(mactivity);	
				value = requesst.requestGetMthode("http://feeds.example/feeds/search/"+searchword+"/"+lat+"/" +longitude+"/25/?api_key=YOUR_API_KEY&aff_id=YOUR_AFFILIATE_ID&uid="+Utils.getDatastring("crisid", "", mactivity));
				Utils.print("value", value);
				if (requesst.checkError(value)) {
					return false;
				} else {
					try {
					XmlParser parser =new XmlParser();
                   StringReader is = new StringReader(value);
                   // temp is replaced by the parser's list rather than filled in place. Any parse
                   // failure records its text in message and fails the task.
                   temp = parser.parse(is);

	               }catch( XmlPullParserException e){
	            	   message = e.toString();
	            	   return false;
	               }
	               catch(IOException e)
	               {
	            	   message = e.toString();
	            	   return false;
	               }
	               catch(Exception e)
	               {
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
				search.setFocusable(false);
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
					// The rows go into data and a fresh adapter is set, which replaces any paged
					// results.
					data.addAll(temp);
				    adapter=new Merchantsadpter(data,mactivity);
					list.setAdapter(adapter);
					list.invalidate();
				}
				else if(!Utils.haveInternet(mactivity)){
					Toast.makeText(mactivity,"Check your Internet connection.",Toast.LENGTH_LONG).show();
				}else {
					list.setVisibility(View.GONE);
					noserach.setVisibility(View.VISIBLE);
				} 
			}
		}
}
