/*
 * Renders store-offer maps into the instore1 row layout, showing merchant, title, an "ENDS: " date
 * line and the "Image1" picture loaded through Picasso.
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.android.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class Instoteradpter2 extends BaseAdapter {
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	String name2 = "";
	private Context context;

	public Instoteradpter2(List<HashMap<String, String>> data, Context con) {

		my_data = data;
		context = con;
		inf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return my_data.size();
	}

	/**
	 * Narrows the return type to the row map, so callers read keys without casting.
	 */
	@Override
	public HashMap<String, String> getItem(int pos) {
		return my_data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = inf.inflate(R.layout.instore1, parent, false);

		TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
		TextView merchantdec = (TextView) view.findViewById(R.id.merchantdec);
		TextView ennddate = (TextView) view.findViewById(R.id.ennddate);
		ImageView merchantimage = (ImageView) view.findViewById(R.id.merchantimage);

		merchantname.setText(my_data.get(pos).get("merchant"));
		merchantdec.setText(my_data.get(pos).get("title"));
		// The "exdate" text follows the "ENDS: " prefix unchanged.
		ennddate.setText("ENDS: " + my_data.get(pos).get("exdate"));
		// Unlike Instoreadpter there is no empty-URL fallback here, and the image is resized to
		// 300 by 300 with no crop mode set.
		Picasso.with(context).load(my_data.get(pos).get("Image1")).resize(300, 300)
				.placeholder(R.drawable.loading).into(merchantimage);
		return view;

	}

}
