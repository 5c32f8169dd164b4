/*
 * Shows one row per map, with only the "Profile" value written into the username text view.
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvezo.android.R;

import java.util.HashMap;
import java.util.List;

public class ProfileAdapter extends BaseAdapter {
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	private Context context;
	String name2 = "";

	public ProfileAdapter(List<HashMap<String, String>> data, Context con) {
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
		// Every row returns id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convetView, ViewGroup perent) {

		// Each call inflates a new profile_layout row; convetView is not reused.
		View view = inf.inflate(R.layout.profile_layout, perent, false);

		TextView name = (TextView) view.findViewById(R.id.profile_username);

		name.setText(my_data.get(pos).get("Profile"));

		return view;

	}
}
