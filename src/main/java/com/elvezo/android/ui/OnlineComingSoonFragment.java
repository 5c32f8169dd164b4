/*
 * Inflates a fixed layout, keeps the soft keyboard hidden for the host window, and fills its one
 * image with a drawable decoded at a 100 by 100 sample request.
 */
package com.elvezo.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

public class OnlineComingSoonFragment extends Fragment {
	ImageView sampleImage;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_online, container, false);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		sampleImage = (ImageView) view.findViewById(R.id.sampleImage);
		try {
			// Decodes once to test for null and again to set the bitmap; an OutOfMemoryError
			// leaves the image as the layout defines it.
			if (Utils.decodeSampledBitmapFromResource(getResources(), 100,
					100, R.drawable.conferencerealdeal) != null) {
				sampleImage.setImageBitmap(Utils
						.decodeSampledBitmapFromResource(getResources(),
								100, 100, R.drawable.conferencerealdeal));
			}
		} catch (OutOfMemoryError e) {
			// the image is optional; skip it when memory is short
		}
		return view;
	}

}
