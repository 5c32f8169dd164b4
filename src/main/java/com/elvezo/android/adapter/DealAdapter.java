/*
 * Fills one list row per deal map with merchant name, offer name, distance in miles, a count of
 * whole days from "now" to "enddate", and a 50 by 50 centre-cropped logo fetched by Picasso. Each
 * row drawn also saves its day count under "days" through Utils, so the stored value is always the
 * one from the row rendered last.
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.ui.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DealAdapter extends BaseAdapter {
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	String name2 = "";
	private Context context;
	private ImageCache image;

	public DealAdapter(List<HashMap<String, String>> data, Context con) {

		my_data = data;
		context = con;
		inf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return my_data.size();
	}

	@Override
	public Object getItem(int pos) {
		return my_data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View view = inf.inflate(R.layout.deallayout, parent, false);

		TextView merchntname = (TextView) view.findViewById(R.id.merchantname);
		TextView offername = (TextView) view.findViewById(R.id.offer);
		TextView distance = (TextView) view.findViewById(R.id.distance);
		TextView daysleft = (TextView) view.findViewById(R.id.daysleft);
		CircleImageView img = (CircleImageView) view.findViewById(R.id.logoimage);
		// Builds text such as "3 days left to redeem"; an end date before "now" yields a negative
		// count.
		daysleft.setText(getdays(my_data.get(pos).get("now"), my_data.get(pos).get("enddate")) + " "
				+ "days left to redeem");
		merchntname.setText(my_data.get(pos).get("name"));
		offername.setText(my_data.get(pos).get("offer_name"));
		// Distance is shown as stored with "mi" appended, for example "1.2mi"; a missing key shows
		// "nullmi".
		distance.setText(my_data.get(pos).get("distance") + "mi");
		// Spaces are percent-encoded, so "a b.png" becomes "a%20b.png"; this runs outside the try,
		// so a row without "small_image" throws here.
		String imagelink = my_data.get(pos).get("small_image").replaceAll(" ", "%20");

		// Any exception raised while starting the load is dropped, leaving the row without a logo.
		try {
			 Picasso.with(context).load(imagelink).resize(50, 50).centerCrop()
             .placeholder(R.drawable.progressanimation).into(img);
		} catch (Exception e) {

		}
		return view;
	}

	/**
	 * Returns whole days between two "yyyy-MM-dd HH:mm:ss" strings, truncated toward zero. For
	 * example, 36 hours apart gives 1. If enddate fails to parse, both dates stay at now and the
	 * result is 0. If only startdate fails, days are counted from now.
	 */
	private String getdays(String startdate, String enddate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date newerDate = new Date();
		Date olderDate = new Date();
		try {
			newerDate = dateFormat.parse(enddate);
			olderDate = dateFormat.parse(startdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long mills = newerDate.getTime() - olderDate.getTime();
		// A day is 86,400,000 ms, which fits in int; integer division truncates, so 47 hours gives
		// 1.
		int days = (int) (mills / (1000 * 60 * 60 * 24));
		Utils.saveDataString("days", String.valueOf(days), context);

		return String.valueOf(days);

	}
}
