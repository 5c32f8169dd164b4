/*
 * Fills a list of in-store offers, one map per row, with merchant name, title, end date and an
 * image loaded by Picasso. Tapping a row opens the map's "CLINK" link in the Webview activity and
 * stores "In Store" under "namewebview".
 */
package com.elvezo.android.httpclasses;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.ui.Webview;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class InstoreAdpter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> my_data;
	String name2 = "";
	LayoutInflater inf;

	public InstoreAdpter(List<HashMap<String, String>> data, Context con) {
		my_data = data;
		context = con;

		inf = LayoutInflater.from(context);
	}

	public int getCount() {
		return my_data.size();
	}

	public HashMap<String, String> getItem(int pos) {
		return my_data.get(pos);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view;
			// even and odd rows use different layouts
			if(pos%2==0)
			view = inf.inflate(R.layout.instore1, parent, false);
			else
			view = inf.inflate(R.layout.instore2, parent, false);
		
		 view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The link is read at tap time from the shared list, so it comes from whatever
					// map sits at pos when the row is tapped.
					String link=my_data.get(pos).get("CLINK");
					Intent i= new Intent(context, Webview.class);
					i.putExtra("link", link);
					context.startActivity(i);
					Utils.saveDataString("namewebview", "In Store", context);
					
				}
		 });
			
			// Both instore1 and instore2 must hold these four ids, or findViewById returns null
			// and the setText calls below throw.
			TextView merchantname = (TextView) view.findViewById(R.id.merchantname);
			TextView merchantdec = (TextView) view.findViewById(R.id.merchantdec);
			TextView ennddate = (TextView) view.findViewById(R.id.ennddate);
			ImageView merchantimage = (ImageView) view.findViewById(R.id.merchantimage);

		merchantname.setText(my_data.get(pos).get("merchant"));
		merchantdec.setText(my_data.get(pos).get("title"));
		ennddate.setText("ENDS: "+my_data.get(pos).get("exdate"));
		// Picasso scales the image to 300 by 300 pixels and shows R.drawable.loading until it
		// arrives.
		Picasso.with(context).load(my_data.get(pos).get("Image1")).resize(300, 300)
				.placeholder(R.drawable.loading).into(merchantimage);
	
		return view;
	}

	

}
