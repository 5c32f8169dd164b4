/*
 * Shows two swipeable tabs, "Stores" and "Categories", with a tab strip above them, inside a host
 * that must be a HomeListViewActivity. onAttach records the activity. onCreateView then inflates
 * the layout, asks the host to show its dialog, writes two stored values and starts
 * GetMerchantCategory. That task builds the pager adapter off the UI thread, then binds it to the
 * pager and the indicator on the UI thread. Any page movement hides the soft keyboard, and
 * onDetach clears the support fragment's child manager before detaching.
 */
package com.elvezo.android.tutorial;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.elvezo.android.ui.Allmerchnats;
import com.elvezo.android.ui.Catagory;
import com.elvezo.android.ui.HomeListViewActivity;
import com.elvezo.android.ui.LocalFragment;
import com.elvezo.android.views.CustomSpinner;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dailydealsfragment extends Fragment {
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
	 * Assigned by GetMerchantCategory.doInBackground on a worker thread and read in onPostExecute,
	 * which runs after it, so the adapter exists before the pager receives it.
	 */
	FragmentPagerAdapter adapter;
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
	 * Tab titles in page order; the array length sets both the page count and the off-screen page
	 * limit.
	 */
	private static final String[] CONTENT = new String[] { "Stores", "Categories" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_tabs, null);
		// mactivity is already set here, because the framework calls onAttach before onCreateView.
		utils = new Utils(mactivity);
		merchantCategories = new ArrayList<MerchantCategory>();

		pager = (ViewPager) view.findViewById(R.id.pager);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		((HomeListViewActivity) mactivity).showdialog();
		// Both values are written through Utils before the adapter exists, so they are in place
		// before any tab fragment is created.
		Utils.saveDataString("cataid", "", mactivity);
		Utils.saveDataString("alllist", "true", mactivity);

		// The indicator becomes the pager's listener in setViewPager and passes events on here, so
		// selecting, dragging and scroll-state changes all hide the keyboard.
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
				utils.hideKeyboard(mactivity);
			}
		});

		// The pager gets no adapter until this task's onPostExecute runs.
		new GetMerchantCategory().execute();
		return view;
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
		 * Both the normal path and the catch path build the same adapter from this fragment's
		 * FragmentManager and return true.
		 */
		@Override
		protected Boolean doInBackground(Void... names) {

			try {
				adapter = new GoogleMusicAdapter(getFragmentManager());
				return true;
			} catch (Exception e) {
				adapter = new GoogleMusicAdapter(getFragmentManager());
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the block at
			// once; the block is skipped when no activity has been recorded.
			if (result) {
				if (mactivity != null) {
					mactivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							pager.setAdapter(adapter);
							pager.setVisibility(View.VISIBLE);
							// With two tabs the limit is 2, so both pages stay alive once created
							// and swiping does not rebuild them.
							pager.setOffscreenPageLimit(CONTENT.length);
							indicator.setVisibility(View.VISIBLE);
							// Must follow setAdapter, since the indicator reads its titles and
							// count from the pager's adapter.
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

	/**
	 * Sets the support Fragment's private mChildFragmentManager to null by reflection before
	 * super.onDetach, so the next attach creates a new child manager; if the field is missing or
	 * inaccessible, the stack trace is printed and detaching still goes on.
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

	
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Position 0 gives a new Allmerchnats and every other position a new Catagory, and
		 * getCount limits positions to 0 and 1. FragmentPagerAdapter calls this only when no
		 * fragment exists yet for that position.
		 */
		@Override
		public Fragment getItem(int position) {
			// check the position and instantiate the fragment
			// corresponding to the tab position
			if (position == 0) {
				return new Allmerchnats();
			}
			else{
				return new Catagory();
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes CONTENT directly, so a position outside 0..1 throws
			// ArrayIndexOutOfBoundsException.
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	
}
