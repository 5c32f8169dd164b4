/*
 * Lists online merchants from Merchant objects in alternating layouts, showing an end time, name,
 * description and image. A tap opens the merchant's business URL in Webview2 and saves
 * "namewebview" as "Online".
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.ui.HomeListViewActivity;
import com.elvezo.android.ui.Webview2;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Onlinedemoadpter extends BaseAdapter {
	private List<Merchant> my_data;
	LayoutInflater inf;
	private Context context;
	String name2 = "";
	Fragment home_fr;
	public Onlinedemoadpter(List<Merchant> data, Context con) {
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
	public View getView(final int pos, View convetView, ViewGroup perent) {

		View view;
		// Even positions use local_layout and odd positions use local_layout2.
		if (pos % 2 == 0) {
			view = inf.inflate(R.layout.local_layout, perent, false);
		} else {
			view = inf.inflate(R.layout.local_layout2, perent, false);
		}

		TextView name = (TextView) view.findViewById(R.id.name);
		TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
		TextView merchantdetail = (TextView) view.findViewById(R.id.merchantdec);
		ImageView mercantimag = (ImageView) view.findViewById(R.id.merchantpic);
		final Merchant dataObj = my_data.get(pos);
		// getGoogleUrl is displayed as the end time. It is cut before "T", so text without a "T"
		// makes substring throw; the catch then leaves the full string shown.
		String time = dataObj.getGoogleUrl();
		try {
			time = time.substring(0, time.indexOf("T"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		name.setText("Until:" + time);
		merchantname.setText(dataObj.getBusinessName());
		merchantdetail.setText(dataObj.getBusinessDesc());
		String imagelink = dataObj.getLargeImageUrl();
		// Spaces are escaped for Picasso. An empty link shows the noimge drawable instead of
		// loading anything.
		imagelink = imagelink.replaceAll(" ", "%20");
		if (!imagelink.equalsIgnoreCase(""))

			Picasso.with(context).load(imagelink).resize(180, 300).placeholder(R.drawable.loading)
			        .into(mercantimag);
		else
			mercantimag.setImageResource(R.drawable.noimge);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = dataObj.getBusinessUrl();
				Intent intent = new Intent(context, Webview2.class);
				intent.putExtra("link", link);
				context.startActivity(intent);

				Utils.saveDataString("namewebview", "Online", context);
			}
		});

		return view;

	}

	/**
	 * Casts the context to HomeListViewActivity and calls merchantdeatial(), so it requires that
	 * activity as the adapter's context.
	 */
	private void sendBroadCast() {
		if (context != null)
			((HomeListViewActivity) context).merchantdeatial();
	}
}
