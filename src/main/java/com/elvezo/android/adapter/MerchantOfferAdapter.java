/*
 * Presents merchant offers in the instore1 row layout, reusing it with the merchant name, coupon
 * icon and divider hidden. Each row shows the offer name, the fixed prompts "Accept this offer"
 * and "View More", and the offer's small image. The image request goes to both Picasso and
 * Universal Image Loader, the latter using the options prepared in the constructor.
 */
package com.elvezo.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvezo.android.R;
import com.elvezo.android.models.MerchantOffer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MerchantOfferAdapter extends BaseAdapter {
	private List<MerchantOffer> my_data;
	LayoutInflater inf;
	String name2 = "";
	private Context context;
	DisplayImageOptions options;
	String value, offer_id, visit_id;
	ProgressDialog dialogs;

	public MerchantOfferAdapter(List<MerchantOffer> data, Context con) {
		this.my_data = data;
		this.context = con;
		inf = LayoutInflater.from(con);
		// The loading drawable stands in while loading, for an empty URI and on failure; results
		// are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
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
		View view = inf.inflate(R.layout.instore1, parent, false);

		TextView offername = (TextView) view.findViewById(R.id.merchantdec);
		ImageView coupnimg = (ImageView) view.findViewById(R.id.merchantimage);
		View view2 = view.findViewById(R.id.view2);
		ImageView imagecoupon = (ImageView) view.findViewById(R.id.coupnimg);
		// INVISIBLE keeps the hidden views' space in the layout, so the remaining fields stay
		// where instore1 places them.
		imagecoupon.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.INVISIBLE);
		TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
		merchantname.setVisibility(View.INVISIBLE);
		TextView ennddate = (TextView) view.findViewById(R.id.ennddate);
		TextView read = (TextView) view.findViewById(R.id.read);

		final MerchantOffer dataObj = my_data.get(pos);
		Picasso.with(context).load(dataObj.getSmallImage()).placeholder(R.drawable.loading)
				.into(coupnimg);
		// Universal Image Loader must already be initialised with a configuration, or this call
		// throws.
		ImageLoader.getInstance().displayImage(dataObj.getSmallImage(), coupnimg, options);
		offername.setText(dataObj.getName());

		ennddate.setText("Accept this offer");
		read.setText("View More");
		return view;
	}
}
