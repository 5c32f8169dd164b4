/*
 * Shows the selected merchant's profile and weekly opening hours inside a support-library
 * Fragment. onCreateView inflates the layout and fetches the merchant from the hosting
 * MainActivity2. It then fills one label per weekday, turning missing hours into a red "Closed".
 * setlayout then fills the name, distance, address, friend count and website, and loads the logo
 * through Universal Image Loader. The merchant is read once per view creation, so the labels show
 * its state at that moment.
 */
package com.elvezo.android.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.models.Merchant;

import java.util.ArrayList;
import java.util.HashMap;

public class Hoursofoperation extends Fragment{
	private ArrayList<HashMap<String, String>> Localdata;
	private  TextView freinds,merchantnamedetail,officiallink;
	TextView distance,citystate;
	private Utils utils;
	private String value,visit;
	private ProgressDialog dialogs;
	private int REQUEST_CODE = 99;
	private ImageView image,facebook,google,twitter;
	DisplayImageOptions options;
	private ListView list;
	private Merchant selectedMerchant;
	TextView Monday,tuesday,wednesday,thursday,friday,satday,sunday,back;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.activity_hoursofoperation, container, false);
		freinds=(TextView) view.findViewById(R.id.freinds);
		// The logo shows a loading drawable while fetching and the launcher icon for an empty or
		// failed URI. It is cached in memory and on disk, honours EXIF orientation and is drawn
		// with corners rounded by a radius of 20.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20)).build();
		image=(ImageView) view.findViewById(R.id.logo);
		distance =(TextView) view.findViewById(R.id.distance);
		merchantnamedetail=(TextView) view.findViewById(R.id.merchantnamedetail);
		officiallink=(TextView) view.findViewById(R.id.officiallink);
		sunday = (TextView) view.findViewById(R.id.sunday);
		Monday = (TextView) view.findViewById(R.id.monday);
		tuesday = (TextView) view.findViewById(R.id.tues);
		wednesday = (TextView) view.findViewById(R.id.wed);
		friday = (TextView) view.findViewById(R.id.friday);
		thursday = (TextView) view.findViewById(R.id.thurs);
		satday = (TextView) view.findViewById(R.id.sat);
		// The cast needs the host activity to be MainActivity2, or it throws ClassCastException.
		// The merchant must be set before the timing checks and setlayout, which all read it.
		selectedMerchant=((MainActivity2)getActivity()).getSelectedMerchant();
		citystate=(TextView) view.findViewById(R.id.citystate);
		// The same rule applies to all seven days: text containing "null" anywhere, such as "null"
		// or "null - null", becomes a red "Closed", and anything else is shown unchanged.
		if(selectedMerchant.getSaturdayTiming().contains("null"))
		{
			satday.setText("Closed");
			satday.setTextColor(Color.RED);
		}else{
			satday.setText(selectedMerchant.getSaturdayTiming());
		}
		if(selectedMerchant.getMondayTiming().contains("null"))
		{
			Monday.setText("Closed");
			Monday.setTextColor(Color.RED);

		}else{
			Monday.setText(selectedMerchant.getMondayTiming());
		}
		if(selectedMerchant.getThursdayTiming().contains("null"))
		{
			thursday.setText("Closed");
			thursday.setTextColor(Color.RED);

		}else{
			thursday.setText(selectedMerchant.getThursdayTiming());
		}
		if(selectedMerchant.getFridayTiming().contains("null"))
		{
			friday.setText("Closed");
			friday.setTextColor(Color.RED);
		}else{
			friday.setText(selectedMerchant.getFridayTiming());
		}
		if(selectedMerchant.getSundayTiming().contains("null"))
		{
			sunday.setText("Closed");
			sunday.setTextColor(Color.RED);
		}else{
			sunday.setText(selectedMerchant.getSundayTiming());
		}
		if(selectedMerchant.getTuesdayTiming().contains("null"))
		{
			tuesday.setText("Closed");
			tuesday.setTextColor(Color.RED);
		}else{
			tuesday.setText(selectedMerchant.getTuesdayTiming());
		}
		if(selectedMerchant.getWednesdayTiming().contains("null"))
		{
			wednesday.setText("Closed");
			wednesday.setTextColor(Color.RED);

		}else{
			wednesday.setText(selectedMerchant.getWednesdayTiming());
		}
		// Runs last because it uses selectedMerchant and the views assigned above.
		setlayout();
		return view;
	}



	private void setlayout()
	{
		merchantnamedetail.setText(selectedMerchant.getBusinessName());
		// A marquee only scrolls while its view is selected, hence setSelected(true) after each
		// MARQUEE ellipsize.
		merchantnamedetail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		merchantnamedetail.setSelected(true);
		// The value is appended as is; for example, a distance of 2.4 is shown as "2.4 mi
		// distance".
		distance.setText(selectedMerchant.getDistance()+" "+"mi distance");
		citystate.setText(selectedMerchant.getAddress1());
		citystate.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		citystate.setSelected(true);
		// For example, a count of 3 is shown as "3 friends".
		freinds.setText(selectedMerchant.getFrindsWereHere()+" "+"friends");
		officiallink.setText(selectedMerchant.getBusinessUrl());
		officiallink.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		officiallink.setSelected(true);
		// Spaces are escaped, so ".../my logo.png" is requested as ".../my%20logo.png". Any
		// exception, including a null URL failing at replaceAll, is only printed, and the view
		// keeps its current image.
		try {
			ImageLoader.getInstance().displayImage(
					selectedMerchant.getLargeImageUrl().replaceAll(" ", "%20"), image,
					options);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
