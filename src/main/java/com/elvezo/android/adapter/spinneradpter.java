/*
 * Binds a list of string maps to spinner rows, showing each map's "name" value in
 * R.layout.spinnerlayout, and can read strings from the default SharedPreferences or send a
 * "message" broadcast.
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
import android.widget.TextView;

import com.elvezo.android.R;

import java.util.HashMap;
import java.util.List;

public class spinneradpter extends BaseAdapter{

	private Context context;
	private List<HashMap<String, String>> my_data;
	String name2="";
	LayoutInflater inf;
	Fragment home_fr;

	public spinneradpter(List<HashMap<String, String>> data,Context con) {
		my_data=data;
		context=con;
		inf=LayoutInflater.from(context);
	}

	public int getCount() {
		// the last entry of the list is left out
		int count=my_data.size();
		// An empty list keeps the count at 0 instead of -1; a list of three maps gives 2 rows, so
		// getView is never asked for index 2.
		if(count>0)
		count--;
		return count;
	}

	public Object getItem(int pos) {
		return my_data.get(pos);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view=inf.inflate(R.layout.spinnerlayout, parent, false);
	
		TextView catagories=(TextView) view.findViewById(R.id.textView1);
		catagories.setText(my_data.get(pos).get("name"));
	
		return view;
	}
	/**
	 * Returns def when the preferences hold no entry for tag.
	 */
	public String getData(String tag,String def) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String sharedpreferenceData = prefs.getString(tag, def);
		
		return sharedpreferenceData;
	}
	/**
	 * The broadcast carries action "message" and the extra "fragment" set to "1", sent through the
	 * context given to the constructor.
	 */
	private void sendBroadCast() {
	    Intent intent = new Intent("message");
	    	intent.putExtra("fragment", "1");
	    context.sendBroadcast(intent);
	}
	
	
	}
