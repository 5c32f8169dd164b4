/*
 * Shows one product (name, price and image taken from the launching Intent) as a list header above
 * the merchants offering it, and opens a merchant's link in a web view when a row is tapped.
 * onCreate builds the header, attaches the adapter, click and scroll listeners, shows a loading
 * dialog and calls networkcall. The POST response string is handed to GetSpotZotOffers, which
 * parses merchants into temp in the background and then appends them to data through setAdapter on
 * the main thread. A tap calls networkcalllink, whose response URL starts the Webview activity.
 * The fields temp, data, flag, total, start and loading are shared state between these callbacks.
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
import com.elvezo.android.adapter.adpterfpoducts;
import com.elvezo.android.httpclasses.HttpRequests;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsActivity extends Activity{
	private LayoutInflater inf;
	private WebView webView1;
	private adpterfpoducts adapter;
	String price;
	/**
	 * Reused inside the task: first holds the "offers" array, then the "merchants" array of the
	 * first offer.
	 */
	JSONArray jSon;
	int count=0;
	/**
	 * Per-response buffer, cleared in onPreExecute, filled in doInBackground and appended to data
	 * in onPostExecute.
	 */
	List<HashMap<String, String>> temp;
	private ListView list;
	/**
	 * Backing list of the adapter; rows are only ever appended, and list position minus one
	 * indexes into it.
	 */
	private List<HashMap<String, String>> data;
	private  RelativeLayout noserach;
	private GetSpotZotOffers offers;
	ImageView drawer_btn;
	 String message="kuch bhi nai bhai";
	 private Button loadmore;
	 /**
	  * Set true when a scroll reaches the end and kept true by onPostExecute when flag is "0";
	  * while true, load() returns false so no further trigger fires.
	  */
	 private boolean  loading=false;	
	 /**
	  * Paging step: each successful response adds it to both total and start.
	  */
	 private int add=10;
     private int start=0;
     /**
      * Starts at 10, so setAdapter creates a new adapter until the first successful response
      * raises it to 20; after that setAdapter only appends.
      */
     private int total=10;
     /**
      * Taken from the response's "flag" field; only "1" makes the task parse merchants, and
      * onPostExecute sets it to "0" when fewer than 10 rows arrive.
      */
     String flag=" ";
     private EditText search;
     String image;
     private long idle_min = 1200, last_text_edit = 0;
     private Handler searchHandler=new Handler();
     private boolean isClickOnItem=false;
     private String lastStr="";
	 Activity mactivity;
     String merchantid;
     ImageView imageView1;
     TextView header_text;
     private GPSOperation gPS;
     String alertcheck;
     String productname;
     String productid;
     private String lat=" ";
	 private String longitude=" ";
	 Utils utils;
	 
		ImageView helptext;

	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {

		 super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_merchant_deals);
         inf=LayoutInflater.from(this);
         Intent merdetail= getIntent();
         // The "id" extra is read into both merchantid and productid; productid is what
         // networkcall sends as product_id.
         merchantid=merdetail.getStringExtra("id");
         helptext = (ImageView)findViewById(R.id.helptext);
		 list=(ListView)findViewById(R.id.listView1);
		 utils = new Utils(this);
		 
		    header_text=(TextView)findViewById(R.id.header_text);
		    header_text.setText("Product Detail");
		    
		    temp = new ArrayList<HashMap<String,String>>();
     		data = new ArrayList<HashMap<String,String>>();

     		drawer_btn = (ImageView) findViewById(R.id.drawer_btn);
		    View productlayout = inf.inflate(R.layout.productlayout,
						null, false);
		    ImageView logomerchattop;
		    TextView cashbackprice, name;
		    logomerchattop = (ImageView) productlayout.findViewById(R.id.imageView1);
		    cashbackprice = (TextView) productlayout.findViewById(R.id.textView2);
			name = (TextView) productlayout.findViewById(R.id.textView1);
			cashbackprice.setText(merdetail.getStringExtra("price"));
		
			name.setText(merdetail.getStringExtra("name"));
			productid = merdetail.getStringExtra("id");
		    // Any exception from the image load is ignored, so the header is still added without
		    // its image.
		    try {
            	Picasso.with(ProductsActivity.this).load(merdetail.getStringExtra("image")).placeholder(R.drawable.loading).into(logomerchattop);
			} catch (Exception e) {
				
				
			}
			// The header occupies list position 0, which is why the click listener subtracts one;
			// it is added before setAdapter, as older platform versions require.
			list.addHeaderView(productlayout);
			
			// temp is still empty here and total is 10, so this only creates the adapter over the
			// empty data list.
			setAdapter(temp);
			onItemListener();
			listpaging();
			
			helptext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Helpshift.showFAQs(ProductsActivity.this);
				}
			});
			
			drawer_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				finish();
					
				}
			});
		    // Dismissed by utils.dismiss() in onPostExecute, or by utils.dismissdialog() in
		    // networkcall's error listener.
		    utils.showLoadingDialog();
			networkcall();
				
	 }
	
	 
	 
	 /**
	  * The parameter shadows the field of the same name and carries the tapped row's id; the
	  * response is expected as {"data":{"url":...}}.
	  */
	 public void networkcalllink(final String merchantid) {

	    	RequestQueue MyRequestQueue = BranchApp.requestQueue(this);
	    	String url = Constants.urllocal;
	    	utils.showdialog();
	    	
	    	StringRequest MyStringRequest = new StringRequest(
	    			Request.Method.POST, url,
	    			new Response.Listener<String>() {
	    				@Override
	    				public void onResponse(String response) {
	    					utils.dismissdialog();
	    					// A missing "data" or "url" key throws JSONException, which is only
	    					// printed, so no activity starts after the dialog closes.
	    					try {
								JSONObject jsonObject = new JSONObject(response);
								jsonObject = jsonObject.getJSONObject("data");
								String url = jsonObject.getString("url");
								System.out.println("url"+url);
								Intent intent = new Intent(ProductsActivity.this, Webview.class);
		    					intent.putExtra("link", url);
		    					startActivity(intent);
		    					// Stored after startActivity is called, under the key
		    					// "namewebview".
		    					Utils.saveDataString("namewebview", "Online", ProductsActivity.this);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    				}
	    			}, new Response.ErrorListener() {
	    				@Override
	    				public void onErrorResponse(VolleyError error) {
	    					// Log error.
	    					
	    					Log.d("Response", error.toString());
	    					Toast.makeText(ProductsActivity.this, "Check your Internet connection." , Toast.LENGTH_LONG).show();
	    					utils.dismissdialog();
	    				}
	    			}

	    	) {
	    		@Override
	    		protected Map<String, String> getParams() {
	    			// Volley calls this when building the POST body; linkable_id comes from the
	    			// tapped row rather than from the field.
	    			Map<String, String> MyData = new HashMap<String, String>();
	    			MyData.put("user_id", Utils.getDatastring("userid", "", ProductsActivity.this));
	    			MyData.put("linkable_type", "Product");
	    			MyData.put("linkable_id", merchantid);
	    			System.out.println("mercahntid"+merchantid);
	    			MyData.put("app_id", "YOUR_APP_ID");
	    			MyData.put("device_type", "android");
	    			MyData.put("method", "generateRbxUrlProducts"); 
	    			return MyData;

	    		}

	    	}; 

	    	// Each attempt may wait 30 seconds, with Volley's default retry count and backoff
	    	// multiplier.
	    	int socketTimeout = 30000; // 30 seconds
	    	RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
	    			DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
	    			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	    	MyStringRequest.setRetryPolicy(policy);
	    	
	    	MyRequestQueue.add(MyStringRequest);

	    }
	 
	 
	 
	 
	 /**
	  * Maps list position to data index: tapping position 3 requests the link for data.get(2);
	  * taps on the header at position 0 are ignored.
	  */
	 private void onItemListener() {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// position 0 is the product header view
					if(arg2 > 0){
						networkcalllink(data.get(arg2-1).get("id"));
					}

				}

			});

		}

	    	
/**
 * Requests the merchants for productid; on success the raw string is passed to GetSpotZotOffers so
 * JSON parsing runs off the main thread.
 */
public void networkcall() {
	    	
	    	RequestQueue MyRequestQueue = BranchApp.requestQueue(this);
	    	String url = Constants.urllocal;
	    	
	    	StringRequest MyStringRequest = new StringRequest(
	    			Request.Method.POST, url,
	    			new Response.Listener<String>() {
	    				@Override
	    				public void onResponse(String response) {
	    					new GetSpotZotOffers().execute(response);
	    				}
	    			}, new Response.ErrorListener() {
	    				@Override
	    				public void onErrorResponse(VolleyError error) {
	    					// Log error.
	    					
	    					Log.d("Response", error.toString());
	    					Toast.makeText(ProductsActivity.this, "Check your Internet connection." , Toast.LENGTH_LONG).show();
	    					utils.dismissdialog();
	    				}
	    			}

	    	) {
	    		@Override
	    		protected Map<String, String> getParams() {
	    			Map<String, String> MyData = new HashMap<String, String>();
	    			
	    			MyData.put("user_id", Utils.getDatastring("userid", "", ProductsActivity.this));
	    			System.out.println("id"+Utils.getDatastring("userid", "", ProductsActivity.this));
	    			MyData.put("app_id", "YOUR_APP_ID");
	    			MyData.put("product_id", productid);
	    			MyData.put("device_type", "android");
	    			MyData.put("method", "RbxProductMerchants"); 
	    			return MyData;

	    		}

	    	}; 

	    	int socketTimeout = 30000; // 30 seconds
	    	RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
	    			DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
	    			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	    	MyStringRequest.setRetryPolicy(policy);
	    	
	    	MyRequestQueue.add(MyStringRequest);

	    }

		

		  /**
		   * With total still 10, a new adapter is built over data; this happens for the call from
		   * onCreate and again for the first successful response, before total is raised. Later
		   * calls append to data and notify the existing adapter.
		   */
		  private void setAdapter(List<HashMap<String, String>> list2) {
				 
				 if(total==10){
					 data.addAll(list2);
					 adapter = new adpterfpoducts(data,ProductsActivity.this);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						list.invalidate();
						
					}else{
						data.addAll(list2);
						adapter.notifyDataSetChanged();
						list.invalidate();
					}
					
			  }
		  
		  
		  /**
		   * When load() reports the bottom is reached and Utils.haveInternet is true, loading is
		   * set true, blocking further triggers until onPostExecute resets it.
		   */
		  private void listpaging() {
				
				AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
                 if(load(firstVisibleItem, visibleItemCount, totalItemCount) && Utils.haveInternet(ProductsActivity.this) ){
	                   loading=true;
                       if(flag.equalsIgnoreCase("1")){
	                   }
                    }
					}
				};
				list.setOnScrollListener(mScrollListener);
			}

			/**
			 * Example: firstVisibleItem 5 plus visibleItemCount 4 equals totalItemCount 9, so the
			 * last visible child (index 3) is checked; the result is true only if its bottom fits
			 * within the list height and no load is in progress.
			 */
			protected boolean load(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				boolean islookmore=firstVisibleItem+visibleItemCount==totalItemCount;
				if(islookmore){
					islookmore=list.getChildAt(visibleItemCount-1)!=null
							&& list.getChildAt(visibleItemCount-1).getBottom()<=list.getHeight();
				}
				
				return islookmore && !loading;
			}

	  
	 /**
	  * Parses a merchants response in doInBackground into temp, then on the main thread merges it
	  * and updates the paging counters and flags.
	  */
	 private class GetSpotZotOffers extends AsyncTask<String, String, Boolean> {

		String value;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the main thread before the background work, so each response starts with an
			// empty buffer.
			temp.clear();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			System.gc();
			HttpRequests requesst = new HttpRequests(ProductsActivity.this);
			value = params[0];
			// A response flagged as an error by checkError yields false, which shows the
			// connection toast.
			if (requesst.checkError(value)) {
				return false;
			}else {
				try {
					JSONObject json = new JSONObject(value);
					
					flag = json.getString("flag");
					
					// If flag is anything but "1", no rows are added but the task still succeeds.
					if(flag.equalsIgnoreCase("1")){
						
						json=json.getJSONObject("data");
			            
			          jSon = json.getJSONArray("offers");
						
						// Only the first offer's merchants are used; an empty offers array throws
						// here and is caught, returning false.
						JSONObject jsonobject = jSon.getJSONObject(0);
						
						jSon= jsonobject.getJSONArray("merchants");
						
						for (int i = 0; i < jSon.length(); i++) {
							
							JSONObject jsonobject3 = jSon.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
	
							// The same JSON id is stored under both "id" and "merchant_id"; the
							// click listener reads "id". Any missing key throws and the task
							// returns false, and the next onPreExecute clears the partial rows.
							map.put("id", jsonobject3.getString("id"));
							map.put("merchant_id", jsonobject3.getString("id"));
							map.put("retail_price", jsonobject3.getString("retail_price"));
							map.put("price", jsonobject3.getString("price"));
							map.put("cash_back_price", jsonobject3.getString("cash_back_price"));
							map.put("cash_back", jsonobject3.getString("cash_back"));
							map.put("title", jsonobject3.getString("name"));
							map.put("Image1", jsonobject3.getString("logo_url"));
						
							temp.add(map);
						}

					}
					
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			

			// Closes the loading dialog for both success and failure.
			utils.dismiss();
			System.out.println("offerdetail"+value);
			
			
			
			 if(success){
				 
				 if(temp!=null){
					// Example: 4 merchants returned gives flag "0", which keeps loading true and
					// so stops scroll triggers.
					if(temp.size()<10){
					flag="0";
					}
				   if((temp.size()==0)&&(total!=10)){
				 flag="0";
				  }
				 }
				 
				 setAdapter(temp);
				 
				 // Raised after setAdapter so that the first response still takes the new-adapter
				 // branch.
				 total=total+add;
			     start=start+add;
			    
			     // Flag "0" means no more pages, so loading stays true; otherwise it is reset so
			     // the next scroll to the bottom can trigger again.
			     if( flag.equalsIgnoreCase("0")){
			    	 	loading=true;
			    }else{
			    	loading=false;
			    	}
			     
			 }else{
				 // Shown when checkError flags the response or parsing fails.
				 Toast.makeText(ProductsActivity.this, "Check your Internet connection.", Toast.LENGTH_SHORT).show();
			 }
		}
	}
}
