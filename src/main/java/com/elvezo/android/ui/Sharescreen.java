/*
 * Runs the share screen for a deal: it shows the stored deal name and offer, then a background
 * task posts the user and deal ids to the server and keeps the returned share_text in the
 * sharetext field. The Twitter option authorizes through the SocialAuth adapter, and
 * ResponseListener.onComplete then posts sharetext as a status, with the result reported to
 * MessageListener. The Facebook option opens Invitefacebook and passes sharetext as an extra, and
 * "don't share" sends the host activity back. Because sharetext stays null until the task
 * succeeds, a tap made earlier shares null.
 */
package com.elvezo.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.json.JSONObject;

public class Sharescreen extends Fragment {
	private TextView dontshare,twittertext,facebooktext,offername,offerdisc;
    /**
     * Static, so it is shared by every instance; each onCreateView replaces it, and
     * getSocialAuthAdapter returns whichever adapter was created last.
     */
    private static SocialAuthAdapter adapter;
	private ProgressDialog dialogs;
	private Utils utils;
	/**
	 * value holds the raw server reply, and sharetext is written by the background task and read
	 * by the click listeners and ResponseListener.
	 */
	private String value,sharetext,providerName;
	private SimpleFacebook mSimpleFacebook;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.activity_sharescreen,container, false);
		 dontshare =(TextView) view.findViewById(R.id.dontshare);
		 twittertext =(TextView) view.findViewById(R.id.twittertext);
 		 mSimpleFacebook = SimpleFacebook.getInstance();
		 facebooktext =(TextView) view.findViewById(R.id.facebooktext);
		 offername =(TextView) view.findViewById(R.id.offername);
		 offerdisc =(TextView) view.findViewById(R.id.offerdisc);
		 offername.setText(Utils.getDatastring("namedeal","",getActivity()));
		 // utils has to exist before the task starts, because onPreExecute calls
		 // utils.showdialog().
		 utils = new Utils(getActivity());
		 offerdisc.setText(Utils.getDatastring("offer_name","",getActivity()));
		 setLogin();
		 twittertextclick();
		 facebooktextclick();
		 dontshare();
		 // The Twitter click listener reads adapter only when tapped, so assigning it after the
		 // listeners are attached is enough.
		 adapter = new SocialAuthAdapter(new ResponseListener());
		  new getlocaldata().execute();

	  
		return view;
	}
	
	private void dontshare() {
		dontshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();	
			}
		});
		
	}
	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);
			// The status post is asynchronous, and its HTTP status goes to
			// MessageListener.onExecute; the toast below appears straight away, before that result
			// is known.
			adapter.updateStatus(sharetext,new MessageListener(), false);
			Toast.makeText(getActivity(),"Offer has been shared!",Toast.LENGTH_LONG).show();
		}
		@Override
		public void onError(SocialAuthError error) {
			Log.d("Custom-UI", "Error");
			error.printStackTrace();	
		}
		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}
		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");
		}
	}
	private void  twittertextclick() {
		twittertext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This opens the provider login; the post itself happens only if authorization
				// completes, in ResponseListener.onComplete.
				adapter.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);
			}
		});
	 }
	/**
	 * Left empty; the Facebook text's click is wired in setLogin instead.
	 */
	private void  facebooktextclick() {
	   }

	private void goBack() {
		if(getActivity()!=null){
			HomeListViewActivity   homeActivity = (HomeListViewActivity) getActivity();
			homeActivity.onBackPressed();			
		}
	}

	
	private void setLogin() {
		facebooktext.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),Invitefacebook.class);
				// Invitefacebook receives both the text to share and the confirmation message to
				// show.
				i.putExtra("sharetext",sharetext);
				i.putExtra("offer","Offer has been shared!");
				startActivity(i);
			}
        });	
	}
	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}
	public void alertbox(String message){
		 AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		 alertDialog.setMessage(message);
		 // The OK handler does nothing, so pressing it just closes the dialog.
		 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		     }
		 });
		alertDialog.show();
		
	}
	private final class MessageListener implements SocialAuthListener<Integer> {
	    @Override
	    public void onExecute(String provider, Integer t) {
	        Integer status = t;
	        // HTTP 200, 201 and 204 count as posted; any other status is logged as not posted, and
	        // neither case reaches the user.
	        if (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204)
	            System.out.println("Message posted on" + provider);
	        else
	            System.out.println("Message not posted" + provider);
	    }
	 
	    @Override
	    public void onError(SocialAuthError e) {
	        // The callback can arrive after the fragment has been detached, so the toast is shown
	        // only while an activity is attached.
	        if (getActivity() != null) Toast.makeText(getActivity(), "The offer could not be shared.", Toast.LENGTH_LONG).show();
	    }
	}
	private class getlocaldata extends AsyncTask<Void,Void ,Boolean>{
		private String message= "",name;
        private JSONObject Json=null;
        private JSONArray jarray=null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The dealCode request sends the stored user and deal ids; a missing id is sent as an
			// empty string.
			HttpRequests requesst = new HttpRequests(getActivity());
	        List<NameValuePair> parameters = new ArrayList<NameValuePair>();	
	        parameters.add(new BasicNameValuePair("user_id",Utils.getDatastring("userid","",getActivity())));
	        parameters.add(new BasicNameValuePair("deal_id",Utils.getDatastring("deal_id","",getActivity())));
	        parameters.add(new BasicNameValuePair("app_id","YOUR_APP_ID"));
	        parameters.add(new BasicNameValuePair("method","dealCode"));
			value = requesst.requestPostMethode(Constants.urllocal, parameters);
			System.out.println("val"+value);
			// When checkError flags the reply, the task returns false and onPostExecute shows the
			// connection-error toast.
			if(requesst.checkError(value)){
				return false;
			}
			else{
				try {
					// The reply is expected to look like {"data":{"share_text":...}}; a missing
					// key or invalid JSON throws, is caught, and produces false.
					Json = new JSONObject(value);
					Json = Json.getJSONObject("data");
				    sharetext = Json.getString("share_text");
				} 
				catch (Exception e) {
					return false;
				}
				return true;
				}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog is dismissed whatever the result, and the error toast is skipped
			// if the fragment is no longer attached.
			utils.dismissdialog();
			if(!result && getActivity() != null){
				Toast.makeText(getActivity(),"Connection error",Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
