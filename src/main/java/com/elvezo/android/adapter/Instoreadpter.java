/*
 * Renders one store-offer row per map: merchant name, title, "Until:" plus the "exdate" text, and
 * an image. Rows with an empty "Image1" show the bundled noimage drawable; others get a 100 by 100
 * centre-cropped Picasso load. getData reads a string from default shared preferences.
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.elvezo.android.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class Instoreadpter extends BaseAdapter {
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	String name2 = "";
	private Context context;
	ImageFetcher imageload;

	public Instoreadpter(List<HashMap<String, String>> data, Context con) {
		this.my_data = data;
		this.context = con;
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
		View view = inf.inflate(R.layout.instorelayout, parent, false);

		TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
		TextView merchantdec = (TextView) view.findViewById(R.id.merchantdec);
		TextView ennddate = (TextView) view.findViewById(R.id.ennddate);
		ImageView merchantimage = (ImageView) view.findViewById(R.id.merchantimage);

		merchantname.setText(my_data.get(pos).get("merchant"));
		merchantdec.setText(my_data.get(pos).get("title"));
		// The date text is shown as received, without parsing or formatting.
		ennddate.setText("Until:" + my_data.get(pos).get("exdate"));
		// Every map needs an "Image1" entry; a null value throws NullPointerException here instead
		// of reaching the fallback.
		if (my_data.get(pos).get("Image1").equalsIgnoreCase("")) {
			merchantimage.setImageResource(R.drawable.noimage);

		} else {

		// The loading placeholder shows until the download finishes.
		Picasso.with(context).load(my_data.get(pos).get("Image1")).resize(100, 100).centerCrop()
		.placeholder(R.drawable.loading).into(merchantimage);

		}
		return view;
	}

	/**
	 * Returns value when key is missing from the default preferences.
	 */
	public String getData(String key, String value) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getString(key, value);
	}
}
