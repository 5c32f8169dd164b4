/*
 * Loads the category list from the server and shows it as a tappable list. networkcall sends a
 * Volley POST, and the response string is handed to the getcatagorydata task. That task parses the
 * JSON off the main thread, appends rows to Localdata, then binds a Catagoryadpter on the main
 * thread. Tapping a row stores the chosen category id and opens Merchantfrgament. mactivity, set
 * in onAttach, is used by the request, its error path and the scan button, so these rely on the
 * fragment already being attached.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Catagoryadpter;
import com.elvezo.android.barcode.CameraTestActivity;
import com.elvezo.android.httpclasses.HttpRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Catagory extends Fragment {
	/**
	 * One map per category, with keys id, name and small_image. The task appends to it and the
	 * item click reads it by list position. It is never cleared, so each completed load adds its
	 * rows after any earlier ones.
	 */
	private ArrayList<HashMap<String, String>> Localdata;
	private ListView list;
	Activity mactivity;
	private RelativeLayout noserach;
	private TextView foundbusiness;
	ImageView imageView2;
	private ProgressDialog dialogs;
	private Utils utils;
	private String noofbusiness;
	private String value;
	private String state;
	private String city;
	int[] iamgearr = new int[10];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.catagory, container, false);

		utils=new Utils(getActivity());
		
		noserach = (RelativeLayout)view.findViewById(R.id.noserach);
		imageView2=(ImageView)view.findViewById(R.id.imageView3);
		// Opens CameraTestActivity through mactivity rather than getActivity().
		imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mactivity, CameraTestActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		Localdata = new ArrayList<HashMap<String, String>>();
		list = (ListView) view.findViewById(R.id.local_list);
		// A white button added as a footer puts blank space below the last row. It is added before
		// any adapter is set, which older platform versions require for footers.
		Button btn=new Button(getActivity());
		btn.setBackgroundColor(Color.WHITE);
		list.addFooterView(btn);
		noserach.setVisibility(View.GONE);
		
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            	
	            	// arg2 is the clicked position and indexes Localdata directly. Both values are
	            	// saved before startActivity, so they are already stored when the next screen
	            	// opens.
	            	Intent inent = new Intent(getActivity(), Merchantfrgament.class);
	            	inent.putExtra("Headername",Localdata.get(arg2).get("name"));
            		Utils.saveDataString("cataid", Localdata.get(arg2).get("id"),getActivity());
            		Utils.saveDataString("alllist","true", getActivity());
            		startActivity(inent);
	            }
	        });
		 // Runs each time the view is created, so a recreated view queues another request.
		 networkcall();

		return view;
	}

	public void networkcall(){
		RequestQueue queue = BranchApp.requestQueue(mactivity);
		String url =Constants.urllocal;
		
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing is moved off the main thread. The listener only passes the raw
						// body along.
						new getcatagorydata().execute(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						Log.d("Response", error.toString());
						((HomeListViewActivity)mactivity).dissmissdialog();
						utils.dismissdialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", Utils.getDatastring("userid", "",mactivity));
				params.put("app_id","YOUR_APP_ID");
				params.put("method", "listRbxCategories");
				params.put("device_type", "android");
				return params;
			}
		};
		// With Volley's defaults of one retry and a backoff multiplier of 1, the first attempt
		// waits 30 s. The retry then waits 30000 + 30000 × 1 = 60 s before the error listener
		// runs.
		int socketTimeout = 30000;// 30 seconds.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		queue.add(postRequest);
	}
	/*
	 * Pop up alert
	 */
	public void alertbox(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	
	
	/**
	 * Turns the response into Localdata rows in the background, then reports the result on the
	 * main thread. true means the JSON was read, which can include a flag "0" reply with no rows.
	 * false means the response failed checkError or parsing threw.
	 */
	private class getcatagorydata extends AsyncTask<String, String, Boolean> {

		private String name;
		private String message = "";
		private JSONObject Json = null;
		private JSONArray jarray = null;
		String flag = "0";
		/**
		 * This array hides the outer field. It holds 22 drawables, and category x gets
		 * iamgearr[x % 22], so the 23rd category starts the images over.
		 */
		int[] iamgearr = { R.drawable.cat1, R.drawable.cat2, R.drawable.cat3,
				R.drawable.cat4, R.drawable.cat5, R.drawable.cat6,
				R.drawable.cat7, R.drawable.cat8, R.drawable.cat9,
				R.drawable.ca10, R.drawable.cat11, R.drawable.cat12,
				R.drawable.cat13, R.drawable.cqt14, R.drawable.cat15,
				R.drawable.cat16, R.drawable.cat17, R.drawable.cat18,
				R.drawable.cat19, R.drawable.cat20, R.drawable.cat21,
				R.drawable.cat22 };

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HttpRequests requesst = new HttpRequests(getActivity());
			ArrayList<HashMap<String, String>> addd = new ArrayList<HashMap<String, String>>();
			// Kept in the outer field so onPostExecute can log the raw response.
			value = params[0];
			if (requesst.checkError(value)) {
				return false;
			} else {
				try {
					Json = new JSONObject(value);
					flag = Json.getString("flag");
					// A flag of "0" keeps only the server message, leaves the list unchanged and
					// still returns true.
					if (flag.equalsIgnoreCase("0")) {
						message = Json.getString("message");
					} else {
						// Json is reused as it descends: root, then data, then each category
						// object in turn.
						Json = Json.getJSONObject("data");
						jarray = Json.getJSONArray("categories");
						for (int x = 0; x < jarray.length(); x++) {
							Json = jarray.getJSONObject(x);
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("id", Json.getString("id"));
							map.put("name", Json.getString("name"));
							map.put("small_image", String.valueOf(iamgearr[x % iamgearr.length]));
							Localdata.add(map);

						}
					}
				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// This dialog is dismissed before the detach check, so it closes even when the
			// fragment is gone.
			utils.dismissdialog();
			System.out.println("catagory"+value);
			// A detached fragment has no activity. The return avoids the cast and Toast calls
			// below on a null context.
			if (getActivity() == null) return;
			((HomeListViewActivity) getActivity()).dissmissdialog();
			if (result) {
				// A new adapter over the whole Localdata list is set on every run, not just the
				// rows added by this run.
				Catagoryadpter adp = new Catagoryadpter(Localdata, getActivity());
				list.setAdapter(adp);
				if (flag.equalsIgnoreCase("0")) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getActivity(),
						"Check your Internet connection.", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private void sendBroadCast() {
		// Creating new intent with Broadcast receiver
		Intent intent = new Intent("message");
		intent.putExtra("fragment", "7");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for networkcall and the scan button. onAttach runs before onCreateView, so the
		// field is set when networkcall first uses it.
		mactivity= activity;
	}
}
