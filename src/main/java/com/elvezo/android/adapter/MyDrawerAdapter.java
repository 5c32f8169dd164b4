/*
 * Builds navigation-drawer rows from maps, each showing an icon and a "Profile" label. getData
 * reads a string from the app's default SharedPreferences.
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

import com.elvezo.android.R;

import java.util.HashMap;
import java.util.List;

public class MyDrawerAdapter extends BaseAdapter {
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	private Context context;
	String name2 = "";

	public MyDrawerAdapter(List<HashMap<String, String>> data, Context con) {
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convetView, ViewGroup perent) {

		View view = inf.inflate(R.layout.layout_one, perent, false);

		TextView name = (TextView) view.findViewById(R.id.header_text);
		ImageView sidepic = (ImageView) view.findViewById(R.id.drawerimag);
		// "image" must hold a drawable resource id written as a decimal string; text that is not a
		// number throws NumberFormatException.
		sidepic.setImageResource(Integer.valueOf(my_data.get(pos).get("image")));
		name.setText(my_data.get(pos).get("Profile"));

		return view;

	}

	/**
	 * Returns defaultvalue when no string is stored under title.
	 */
	public String getData(String title, String defaultvalue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		return prefs.getString(title, defaultvalue);
	}

}
