/*
 * Shows a paged, searchable list of coupons fetched from the server and opens a tapped coupon's
 * link in Webview2. Each fetch runs getonlindata, which posts the current page number and search
 * word and turns the business array into maps. On the main thread it then appends those maps to
 * data and advances page. The Enter key and onResume restart paging from page 1 with an emptied
 * list, and the Load More footer asks for the next page until the server's flag comes back as "0".
 * data, page, total and flag are shared by all these paths, so any reset must set them together.
 */
package com.elvezo.android.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Instoreadpter;
import com.elvezo.android.httpclasses.HttpRequests;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CouponApi extends Fragment{

	private ListView list;
	private RelativeLayout noserach;
	/**
	 * Rows shown by the list, indexed the same as list positions; the adapter is built over this
	 * same list object, so it is cleared or appended in place rather than replaced.
	 */
	private ArrayList<HashMap<String, String>> data = null;
	private ArrayList<HashMap<String, String>> data2 = null;
	private String message = "";
	private JSONObject Json = null;
	private  EditText serachtext;
	private String name;
	private JSONArray jarray = null;
	/**
	 * page is the next page to request; total starts at 10 and grows by add after each successful
	 * load, so total == 10 marks the first load after a reset and decides between creating the
	 * adapter and notifying it.
	 */
	int add=10,start=0,total=10,page=1;
	private ProgressDialog dialogs;
	int count;
	private String value;
	private Button loadmore;
	private long last_text_edit = 0,idle_min = 1200;
    /**
     * Sent as search_word; it is set only when Enter is pressed and emptied when onResume reloads
     * an empty list.
     */
    private String searchword = "";
    Instoreadpter adp;
    private Handler searchHandler = new Handler();
    private boolean isClickOnItem = false;
    private Utils utils;
    /**
     * Server's paging flag from the latest response; empty until the first load, and "0" makes
     * Load More show a toast instead of fetching.
     */
    String flag = "";
    private String lastStr = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_online, container, false);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		noserach = (RelativeLayout)view.findViewById(R.id.noserach);
		noserach.setVisibility(View.GONE);
		data = new ArrayList<HashMap<String, String>>();
		data2 = new ArrayList<HashMap<String, String>>();
		list = (ListView) view.findViewById(R.id.instorelist);
		serachtext = (EditText)view.findViewById(R.id.serachtext);
		loadmore = new Button(getActivity());
		loadmore.setBackgroundResource(R.color.blue);
		loadmore.setTextColor(Color.WHITE);
		loadmore.setText("Load More");
		loadmore.setTypeface(null, Typeface.BOLD);
		// On older Android versions a footer has to be added before setAdapter, which first
		// happens in onPostExecute.
		list.addFooterView(loadmore);
		loadmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag starts as "", so the first click fetches; only an explicit "0" from the
				// server stops further pages.
				if(!flag.equalsIgnoreCase("0"))
				new getonlindata().execute();
				else
					Toast.makeText(getActivity(), "No more record found", Toast.LENGTH_LONG).show();

			}
		});
		utils=new Utils(getActivity());
		// Listeners are wired after utils exists because the search handler calls
		// utils.hideKeyboard.
		listclick();
		serach();
		return view;
	}

	private void listclick(){
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes data directly, which lines up because the list has no header views;
				// CLINK holds the coupon's affilate_url.
				String link = data.get(pos).get("CLINK");
				 Intent intent = new Intent(getActivity(),Webview2.class);
				 	intent.putExtra("link", link);
					getActivity().startActivity(intent);	
					Utils.saveDataString("namewebview", "Online", getActivity());
			}
		});
	
	}
	
	private void serach() {
		
		serachtext.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down of Enter starts a search, so the matching key-up does not send
				// a second request; returning true consumes the event so the EditText does not
				// handle it.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					
					searchword = serachtext.getText().toString();
					
					// Resetting total to 10 makes the next onPostExecute build a fresh adapter,
					// and page=1 asks for the first page of the new search.
					total = 10;start = 0;page=1;
					data.clear();
					// The adapter is notified right after clearing so the list holds no positions
					// for removed rows while the request runs.
					if (adp != null) adp.notifyDataSetChanged();
					utils.hideKeyboard(getActivity());
					new getonlindata().execute();
					return true;
				} else {
					return false;
				}
			}
		});

	}


	/**
	 * Shows the given message in a dialog that back cannot dismiss; OK opens the system location
	 * settings and Cancel loads the next page with the current search word.
	 */
	public void alertbox8(String message) {

	        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

	        alertDialog.setCancelable(false);
	        alertDialog.setMessage(message);

	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	
	                	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                	startActivity(intent);
	                       
	                }
	        });

	        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	new getonlindata().execute();
	                	
	                }
	        });
	        alertDialog.show();

	}
	/**
	 * Same two buttons as alertbox8, with a fixed location-services title and text.
	 */
	public void alertbox(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle("Location Services Disabled");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("ElveZo needs to access your location. Please turn on Location services.");

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	
                	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                	startActivity(intent);
                       
                }
        });

        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	new getonlindata().execute();
                	
                }
        });
        alertDialog.show();

}
	


	/**
	 * Posts one page request and collects its rows; onPostExecute appends them to data and
	 * updates the list.
	 */
	@SuppressLint("SimpleDateFormat")
	private class getonlindata extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Filled on the worker thread and handed to data only in onPostExecute, so the list behind
		 * the adapter changes only on the main thread.
		 */
		private List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		
		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}
       
		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(Void... params) {
			HttpRequests requesst = new HttpRequests(getActivity());
			
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", getActivity())));
			parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair("page",String.valueOf(page)));
			parameters.add(new BasicNameValuePair("filter_word","")); 
			parameters.add(new BasicNameValuePair("method","FMTC"));
			// The search word is the one of the last search, so further pages keep its filter.
			parameters.add(new BasicNameValuePair("search_word",searchword));
			// The raw response is kept in value for the later log line; if checkError reports
			// failure, page stays unchanged, so the next fetch asks for the same page again.
			value = requesst.requestPostMethode(Constants.urllocal,parameters);
			System.out.println("val"+value);
			if (requesst.checkError(value))   
				return false;
			else
			{
				try {
					Json = new JSONObject(value);
					// flag is stored before data.business is read, so a response with a flag but
					// no business array still updates it; any JSON error ends parsing, keeping
					// rows built so far, and the task still returns true.
					flag = Json.getString("flag");
					Json = Json.getJSONObject("data");
					jarray = Json.getJSONArray("business");
					for (int x = 0; x < jarray.length(); x++)
					
					{
					  
						JSONObject item = jarray.getJSONObject(x);
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("merchant", item.getString("merchant_name"));
						map.put("title", item.getString("coupon_title"));
						map.put("exdate", item.getString("expire_date"));
						map.put("Image1", item.getString("coupon_image"));
						map.put("CLINK", item.getString("affilate_url"));
						
						// Rows are appended to data on the main thread; only a search or an empty
						// list on resume clears data first.
						rows.add(map);
						

					}

				} catch (Exception ex) {

				}
			
				return true;
			}
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			utils.dismissdialog();
			System.out.println("reponce"+value);
			if (result) {
				// page advances only on success; after one success following a reset, the next
				// request sends page 2.
				page++;
				data.addAll(rows);
				if (data!=null)
				{
					// An empty result after a reset swaps the list for the noserach view.
					if(data.size()==0){
						list.setVisibility(View.GONE);
						noserach.setVisibility(View.VISIBLE);
					}else{
						list.setVisibility(View.VISIBLE);
						noserach.setVisibility(View.GONE);
					}
				}
				// Adapter work is skipped once the fragment is detached, since Instoreadpter is
				// built with the activity.
				if(getActivity() != null){
					
				// After a reset total is 10, so the first success creates the adapter and raises
				// total to 20; later pages see 20, 30 and so on and only notify the existing
				// adapter.
				if (total == 10) {
					adp = new Instoreadpter(data, getActivity());
					list.setAdapter(adp);
				 }else{
					 adp.notifyDataSetChanged();
				 }
				total = total+add;
				start = start + add;
				
				}
				} else {
				Toast.makeText(getActivity(), "Check your Internet connection.", Toast.LENGTH_LONG)
						.show();
				
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		serachtext.setText("");
		// Reloads only when nothing is shown, so returning from Webview2 keeps the pages already
		// loaded.
		if(data.size()==0){
			total = 10;page=1;searchword = "";
			new getonlindata().execute();
		}
	}
/**
 * Orders coupon maps alphabetically by merchant name.
 */
	public Comparator<Map<String, String>> mapComparator = new Comparator<Map<String, String>>() {
	    // Uses String.compareTo, so ordering is case-sensitive with uppercase before lowercase,
	    // and a map without merchant throws NullPointerException.
	    public int compare(Map<String, String> m1, Map<String, String> m2) {
	        return m1.get("merchant").compareTo(m2.get("merchant"));
	    }
	    
	};
}
