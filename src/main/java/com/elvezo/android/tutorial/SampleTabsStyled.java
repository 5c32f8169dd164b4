/*
 * Shows nine category tabs, from "Nearby" to "Automotive", and each page is a LocalFragment given
 * its tab position as text. The host must be a HomeListViewActivity: onCreateView asks it to show
 * its dialog, and onResume calls its deals() whenever the stored "deals" flag is "1".
 * GetMerchantCategory builds the state-saving adapter off the UI thread, then binds it to the
 * pager and the tab strip. Page changes and each page creation hide the soft keyboard, and
 * onDetach clears the support fragment's child manager by reflection.
 */
package com.elvezo.android.tutorial;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.elvezo.android.ui.HomeListViewActivity;
import com.elvezo.android.ui.LocalFragment;
import com.elvezo.android.views.CustomSpinner;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SampleTabsStyled extends Fragment {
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
	FragmentStatePagerAdapter adapter;
	private RelativeLayout noserach;
	ViewPager pager;
	TabPageIndicator indicator;
	ProgressDialog dialogs;
	
	private int page = 1;
	/**
	 * Holds the LocalFragment most recently made by getItem, which need not be the page on screen.
	 */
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
	 * Nine titles; the page at position n shows the title at index n and gets a LocalFragment
	 * keyed by n.
	 */
	private static final String[] CONTENT = new String[] { "Nearby", "Food & Drink",
		"Health & Fitness ", "Beauty & Spa", "Shopping",
		"Entertainment", "Professional Services","Home Services","Automotive" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_tabs, null);
		utils = new Utils(mactivity);
		merchantCategories = new ArrayList<MerchantCategory>();
		

		
		pager = (ViewPager) view.findViewById(R.id.pager);
		((HomeListViewActivity) mactivity).showdialog();
		// Before the indicator is looked up, the host is cast to HomeListViewActivity to show its
		// dialog, so any other host throws ClassCastException.
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		
		 
       
		// The indicator forwards the pager's events here once setViewPager runs; selecting or
		// dragging a page hides the keyboard, while scroll-state changes do nothing.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				utils.hideKeyboard(mactivity);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				utils.hideKeyboard(mactivity);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});


		new GetMerchantCategory().execute();
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is read with default "0" and compared ignoring case. After deals() runs, the
		// flag is written back to "0", so each setting of "1" triggers deals() on one resume only.
		if(Utils.getDatastring("deals", "0", mactivity).equalsIgnoreCase("1"))
		{
			((HomeListViewActivity) mactivity).deals();
			Utils.saveDataString("deals", "0", mactivity);
		}
		
	}

	
	

	/**
	 * Nulls the support Fragment's private mChildFragmentManager by reflection before
	 * super.onDetach, so a later attach builds a new child manager; failures print a trace and
	 * detaching continues.
	 */
	@Override
	public void onDetach() {
		try {
			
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
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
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

		/**
		 * Both paths construct the adapter with this fragment's FragmentManager and return true;
		 * the catch path first prints the exception.
		 */
		@Override
		protected Boolean doInBackground(Void... names) {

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
			// Runs on the UI thread after doInBackground; the pager setup is skipped when
			// mactivity is null.
			if (result) {
				if (mactivity != null) {
					mactivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							 
							pager.setAdapter(adapter);
							pager.setVisibility(View.VISIBLE);
							// The limit is 9, so every page lies within it. For example, from page
							// 0, pages 1 to 8 are all within 9, so all nine LocalFragments are
							// created up front and none are destroyed while swiping.
							pager.setOffscreenPageLimit(CONTENT.length);
							indicator.setVisibility(View.VISIBLE);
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
		 * Each call makes a new LocalFragment, stores it in local and calls newInstance(0, 10,
		 * position as text) on it; for position 3 ("Beauty & Spa") the last argument is "3". It
		 * also hides the keyboard each time a page is built.
		 */
		@Override
		public Fragment getItem(int position) {
			local = new LocalFragment();
			local.newInstance(0, 10, String.valueOf(position));

			utils.hideKeyboard(mactivity);
			return local;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0..8 throw ArrayIndexOutOfBoundsException.
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}



	

}
