/*
 * Adapts a list of string maps into list rows, one row per map, each showing the map's "name" text
 * beside a bundled drawable whose resource id is stored as text under "small_image". The list is
 * held by reference, so rows follow later changes to it once the adapter is told to refresh.
 * getData reads a string from the app's default shared preferences.
 */
package com.elvezo.android.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public class Catagoryadpter extends BaseAdapter {
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	String name2 = "";
	Fragment home_fr;
	private Context context;

	public Catagoryadpter(List<HashMap<String, String>> data, Context con) {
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
		View view = inf.inflate(R.layout.catagorylayout1, parent, false);

		TextView merchantname = (TextView) view.findViewById(R.id.textView1);
		ImageView mercantimag = (ImageView) view.findViewById(R.id.merchantname);

		merchantname.setText(my_data.get(pos).get("name"));
		// The "small_image" value must parse as a decimal int naming a drawable; a missing key
		// becomes the string "null" through String.valueOf and throws NumberFormatException.
		mercantimag.setImageResource(Integer.valueOf(String.valueOf(my_data.get(pos).get("small_image"))));

		return view;
	}

	/**
	 * Returns the stored string for key, or value when the key is absent.
	 */
	public String getData(String key, String value) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getString(key, value);
	}

	// Broadcasts a "message" intent asking receivers to show fragment "1".
	private void sendBroadCast() {
		Intent intent = new Intent("message");
		intent.putExtra("fragment", "1");

		context.sendBroadcast(intent);
	}
}
