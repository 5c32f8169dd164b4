/*
 * Binds Merchant objects to rows showing offer name, business name and description, an offer image
 * and a merchant image, both fetched by Picasso with spaces in their URLs percent-encoded. Tapping
 * a row records the merchant as selected in the hosting HomeListViewActivity and opens
 * MainActivity2 with it under the "mylist" extra. The context passed in must therefore be that
 * activity, or the click handler's cast fails.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elvezo.android.R;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.ui.HomeListViewActivity;
import com.elvezo.android.ui.MainActivity2;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LocalAdapter extends BaseAdapter {
	private List<Merchant> my_data;
	LayoutInflater inf;
	String name2 = "";
	Fragment home_fr;
	private Context context;
	DisplayImageOptions options;

	public LocalAdapter(List<Merchant> data, Context con) {
		this.my_data = data;
		this.context = con;
		inf = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view = inf.inflate(R.layout.local_layout, parent, false);

		TextView offername = (TextView) view.findViewById(R.id.offername);
		ImageView name = (ImageView) view.findViewById(R.id.offerimage);
		TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
		TextView merchantdetail = (TextView) view.findViewById(R.id.merchantdec);
		ImageView mercantimag = (ImageView) view.findViewById(R.id.merchantpic);
		// Final so the click listener captures this row's merchant instead of looking up the
		// position later.
		final Merchant dataObj = my_data.get(pos);
		offername.setText(dataObj.getoffname());

		merchantname.setText(dataObj.getBusinessName());
		merchantdetail.setText(dataObj.getBusinessDesc());

		// getOffer holds the offer image URL; encoding turns "new deal.jpg" into "new%20deal.jpg".
		String offerimag = my_data.get(pos).getOffer().replaceAll(" ", "%20");

		String imagelink = dataObj.getLargeImageUrl().replaceAll(" ", "%20");

		// The merchant image loads at its own size; only the offer image below is resized, to 100
		// by 100.
		Picasso.with(context).load(imagelink).placeholder(R.drawable.loading)
				.into(mercantimag);

		Picasso.with(context).load(offerimag).resize(100, 100).placeholder(R.drawable.loading).into(name);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					((HomeListViewActivity) context).setSelectedMerchant(dataObj);

					// The merchant is read back from the activity, so the extra carries whatever
					// its getter returns for the one just set.
					Merchant nMerchant = ((HomeListViewActivity) context).getSelectedMerchant();
					Intent inten = new Intent(context, MainActivity2.class);
					// This putExtra overload compiles only because Merchant is Serializable or
					// Parcelable; the receiver reads it back under the same key.
					inten.putExtra("mylist", nMerchant);
					context.startActivity(inten);

			}
		});

		return view;
	}

	private void sendBroadCast() {
		if (context != null) {
			((HomeListViewActivity) context).merchantdeatial();
		}
	}
}
