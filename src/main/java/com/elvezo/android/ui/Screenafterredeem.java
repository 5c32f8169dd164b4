/*
 * Builds the confirmation screen shown after a deal is redeemed, filling its views from values
 * saved earlier under the keys "namedeal", "barcode", "barcodeimage" and "small_imagedeal", each
 * read through Utils.getDatastring with "" as the default. Picasso loads the barcode image and a
 * small deal image into their views. Tapping Done calls rating() on the host activity, which must
 * be a HomeListViewActivity.
 */
package com.elvezo.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.squareup.picasso.Picasso;

public class Screenafterredeem extends Fragment{
	private  TextView profile_username,barcode;
	private  ImageView barcodeimg,imageView2;
	private Button Done;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.activity_screenafterredeem,container, false);
		 profile_username =(TextView) view.findViewById(R.id.profile_username);
		 barcodeimg =(ImageView) view.findViewById(R.id.barcodeimg);
		 barcode =(TextView) view.findViewById(R.id.barcode);
		 imageView2 =(ImageView) view.findViewById(R.id.imageView2);
		 // A missing "barcode" value leaves this text empty rather than failing.
		 barcode.setText(Utils.getDatastring("barcode","",getActivity()));
		  Done =(Button) view.findViewById(R.id.Done);
		 profile_username.setText(Utils.getDatastring("namedeal","",getActivity()));
		 
		 // Image load failures are swallowed so the rest of the screen, and the other image, still
		 // show.
		 try{
			
			 // resize(280, 150) followed by centerCrop scales the image to cover that exact box
			 // and crops whatever spills over; the loading drawable shows until the download
			 // finishes.
			 Picasso.with(getActivity())
			 .load(Utils.getDatastring("barcodeimage","",getActivity()))
			 .resize(280, 150)
			 .centerCrop()
			 .placeholder(R.drawable.loading)
			 .into(barcodeimg); 
		  }
		  catch(Exception e){
		  }
		  // This load has no centerCrop, so the image is simply resized to 100x100.
		  try{
			 Picasso.with(getActivity())
			 .load(Utils.getDatastring("small_imagedeal","",getActivity()))
			 .resize(100, 100)
			 .placeholder(R.drawable.loading)
			 .into(imageView2); 
		  }
		  catch(Exception e){
		  
		  }
		// Must run after Done has been looked up, since done() calls setOnClickListener on it.
		done();
		return view;
	}
	private void done() {
		Done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendBroadCast();
			}
		});
		
	}

	private void sendBroadCast() {
		if(getActivity()!=null){
			// The cast throws ClassCastException if the fragment sits in any other activity; the
			// null check skips the call once the fragment is detached.
			HomeListViewActivity   homeActivity = (HomeListViewActivity) getActivity();
			homeActivity.rating();		
		}

	}

}
