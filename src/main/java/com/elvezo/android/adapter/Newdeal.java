/*
 * Lists in-store deals as rows whose layout alternates by position. A tap copies the deal's fields
 * into saved strings and computes the days left into "days1". It then calls redemption() on the
 * host activity, which reads what was just saved, so the context must be a HomeListViewActivity.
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
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.ui.HomeListViewActivity;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Newdeal extends BaseAdapter {
	private List<HashMap<String, String>> my_data;
	LayoutInflater inf;
	private Context context;
	String name2 = "";

	public Newdeal(List<HashMap<String, String>> data, Context con) {
		my_data = data;
		context = con;
		inf = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return my_data.size();
	}

	@Override
	public HashMap<String, String> getItem(int pos) {
		return my_data.get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convetView, ViewGroup perent) {

		View view;
		// Even positions (0, 2, …) use instore1 and odd ones use instore2, giving alternating row
		// styles.
		if (pos % 2 == 0) {
			view = inf.inflate(R.layout.instore1, perent, false);
		} else {
			view = inf.inflate(R.layout.instore2, perent, false);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.saveDataString("deal_id", my_data.get(pos).get("id"), context);
				Utils.saveDataString("namedeal", my_data.get(pos).get("name"), context);
				Utils.saveDataString("offer_name", my_data.get(pos).get("offer_name"), context);
				// Spaces in the image URL become %20 so the saved link is a valid URL; the same
				// escaping is used when loading the image below.
				String imagelink = my_data.get(pos).get("small_image").replaceAll(" ", "%20");
				Utils.saveDataString("small_imagedeal", imagelink, context);
				Utils.saveDataString("distancedeal", my_data.get(pos).get("distance"), context);
				Utils.saveDataString("citydeal", my_data.get(pos).get("city"), context);
				Utils.saveDataString("statedeal", my_data.get(pos).get("state"), context);
				Utils.saveDataString("phonedeal", my_data.get(pos).get("phone"), context);
				Utils.saveDataString("freindsdeal", my_data.get(pos).get("friends"), context);
				Utils.saveDataString("location_restriction", my_data.get(pos).get("location_restriction"), context);
				// getdays runs before redemption() so "days1" is already saved when the activity
				// reads it.
				getdays(my_data.get(pos).get("now"), my_data.get(pos).get("enddate"));
				if (context != null)
					((HomeListViewActivity) context).redemption();

			}
		});
		TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
		ImageView merchantimage = (ImageView) view.findViewById(R.id.coupnimg);
		// The coupon image is hidden, and the variable is then reused for the merchant image view
		// at the next assignment.
		merchantimage.setVisibility(View.GONE);
		TextView merchantdec = (TextView) view.findViewById(R.id.merchantdec);
		TextView ennddate = (TextView) view.findViewById(R.id.ennddate);
		TextView readmore = (TextView) view.findViewById(R.id.read);
		readmore.setText("Redeem Now");
		merchantimage = (ImageView) view.findViewById(R.id.merchantimage);
		merchantname.setText(my_data.get(pos).get("name"));
		merchantdec.setText(my_data.get(pos).get("offer_name"));
		String enddate = my_data.get(pos).get("enddate");
		// A non-empty "enddate" must contain a space. Only the text before the first space is
		// shown, and a value without one makes indexOf return -1, so substring throws.
		if (!enddate.equalsIgnoreCase("")) {
			enddate = enddate.substring(0, enddate.indexOf(" "));
			ennddate.setText("ENDS: " + enddate);

		}
		Picasso.with(context).load(my_data.get(pos).get("small_image").replaceAll(" ", "%20"))
		        .resize(300, 300).placeholder(R.drawable.loading).into(merchantimage);

		return view;

	}

	/**
	 * Saves the whole days between now and enddate as "days1". If enddate fails to parse, both
	 * dates stay near the current time and the result is about 0.
	 */
	private void getdays(String now, String enddate) {
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date1 = new Date();
		Date date2 = new Date();

		try {
			date1 = myFormat.parse(enddate);
			date2 = myFormat.parse(now);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		long diff = date1.getTime() - date2.getTime();
		// Integer division truncates toward zero. A 36-hour gap (129,600,000 ms) gives 1 day, and
		// an end date already passed gives a negative count.
		int days = (int) (diff / (1000 * 60 * 60 * 24));
		Utils.saveDataString("days1", String.valueOf(days), context);

	}
}
