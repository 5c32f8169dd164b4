/*
 * Shows a merchant's three tabs, "Offers", "Map" and "Hours of Operation ", in a ViewPager with a
 * tab strip. onAttach keeps the activity, and onCreateView inflates the shared tab layout and
 * starts GetMerchantCategory. When that task finishes, its result binds a state-saving pager
 * adapter to the pager and the indicator on the UI thread. Page selection and scrolling hide the
 * soft keyboard. The host activity is never cast, so this fragment makes no demand on its type.
 */
package com.elvezo.android.tutorial;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.models.MerchantCategory;
import com.elvezo.android.ui.Hoursofoperation;
import com.elvezo.android.ui.LocalFragment;
import com.elvezo.android.ui.MerchantDetails;
import com.elvezo.android.views.CustomSpinner;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Merchantdetailfragment extends Fragment {
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	private static final long MIN_TIME_BW_UPDATES = 0;
	private EditText serach = null;
	private JSONObject Json = null;
	private JSONArray jarray = null;
	private String name, value, noofbusiness;
	private Button loadmore, featured;
	private String longitude = " ";
	private String latitude = " ";
	private Location location;
	/**
	 * Written by the background task and used in onPostExecute to fill the pager.
	 */
	FragmentStatePagerAdapter adapter;
	private RelativeLayout noserach;
	ViewPager pager;
	TabPageIndicator indicator;
	
	
	private int page = 1;
	LocalFragment local = null;
	Activity mactivity;
	private LocationManager locationManager;
	private CustomSpinner catagoriesSpinner;
	private String[] items1;
	private ListView list;
	private ImageView mobilephone;
	private Utils utils;
	private Boolean val;
	ArrayList<Merchant> temp = new ArrayList<Merchant>();
	private String cat = "0";
	int total = 10, add = 10, start = 0;
	TextView textView1;
	String check = "0";

	ArrayList<MerchantCategory> merchantCategories = new ArrayList<MerchantCategory>();
	ArrayList<Merchant> merchants = new ArrayList<Merchant>();

	/**
	 * Order matters: getItem picks fragments by positions 0, 1 and 2, which match these titles.
	 * The third title keeps its trailing space in the tab.
	 */
	private static final String[] CONTENT = new String[] { "Offers", "Map",
		"Hours of Operation " };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_tabs, null);
		// Utils gets the activity stored in onAttach, which the framework calls before
		// onCreateView.
		utils = new Utils(mactivity);
		merchantCategories = new ArrayList<MerchantCategory>();
		

		
		pager = (ViewPager) view.findViewById(R.id.pager);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// Selecting or scrolling a page hides the soft keyboard. This listener uses getActivity()
		// rather than mactivity. The indicator becomes the pager's listener in setViewPager and
		// hands the pager's events on to it.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				utils.hideKeyboard(getActivity());
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				utils.hideKeyboard(getActivity());
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// The pager stays without an adapter until this task's onPostExecute runs.
		new GetMerchantCategory().execute();
		return view;
	}
	
	


	/**
	 * Keeps the activity for Utils, the toast and runOnUiThread; while attached it is the same
	 * object getActivity() returns.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}

	@Override
	public void onDetach() {
		try {
			// Nulls the support Fragment's private mChildFragmentManager by reflection before
			// super.onDetach, so a later attach builds a new child manager; on a missing or
			// inaccessible field the trace is printed and detach continues.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		super.onDetach();
	}
	
	private class GetMerchantCategory extends
			AsyncTask<Void, Void, Boolean> {
		private String message = "";
		private JSONObject Json = null;
		private JSONArray jarray = null;
		private String name;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... names) {

			// Either path builds the adapter from this fragment's FragmentManager and returns
			// true; the catch path first prints the exception.
			try {
				adapter = new GoogleMusicAdapter(getFragmentManager());
				return true;
			} catch (Exception e) {
				System.out.println("exceo" + e.toString());
				adapter = new GoogleMusicAdapter(getFragmentManager());
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Called on the UI thread once doInBackground returns; the pager setup is skipped when
			// mactivity is null.
			if (result) {
				if (mactivity != null) {
					mactivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							 
							pager.setAdapter(adapter);
							pager.setVisibility(View.VISIBLE);
							// A limit of 3 keeps all three pages alive, so
							// FragmentStatePagerAdapter does not destroy and restore their state
							// while the user swipes between them.
							pager.setOffscreenPageLimit(CONTENT.length);
							indicator.setVisibility(View.VISIBLE);
							// Comes after setAdapter because the indicator builds its tabs from
							// the adapter's titles and count.
							indicator.setViewPager(pager);

						}
					});

				}			

		
			} else {

				Toast.makeText(mactivity, "Check your Internet connection.", Toast.LENGTH_LONG)
						.show();
			}

		}

	}
	
	
	
	
	class GoogleMusicAdapter extends FragmentStatePagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Position 0 gives MerchantDetails and 2 gives Hoursofoperation. Every other position
		 * gives a new MyActivity, and with a count of 3 that is only position 1, titled "Map".
		 * Each call creates a new instance.
		 */
		@Override 
		public Fragment getItem(int position) {
			
			
			if(position==0){
			return new MerchantDetails();
			}
			else if(position == 2){
			return new Hoursofoperation();
			}
			
			else{
				return new MyActivity();
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Throws ArrayIndexOutOfBoundsException for any position outside 0..2.
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}



	

}
