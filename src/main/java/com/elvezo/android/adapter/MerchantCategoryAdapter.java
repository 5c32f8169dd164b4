/*
 * Turns a list of MerchantCategory objects into single-line rows showing each category's name in
 * the spinnerlayout row.
 */
package com.elvezo.android.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.models.MerchantCategory;

import java.util.List;

public class MerchantCategoryAdapter extends BaseAdapter {
	private List<MerchantCategory> my_data;
	LayoutInflater inf;
	String name2 = "";
	Fragment home_fr;
	private Context context;

	public MerchantCategoryAdapter(List<MerchantCategory> data, Context con) {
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
		// Returns the MerchantCategory itself, so a selection handler can cast it back to read
		// more than the name.
		return my_data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// BaseAdapter's getDropDownView delegates to getView, so when this feeds a Spinner the
		// open list uses the same layout as the closed one.
		View view = inf.inflate(R.layout.spinnerlayout, parent, false);

		TextView catagories = (TextView) view.findViewById(R.id.textView1);
		catagories.setText(my_data.get(pos).getName());

		return view;
	}

}
