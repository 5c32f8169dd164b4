package com.elvezo.android.tutorial;

import android.os.Bundle;

import com.elvezo.android.models.Merchant;
import com.elvezo.android.ui.MainActivity2;
import com.elvezo.android.ui.MapFragment;

/**
 * The Map tab of merchant detail: MapFragment with its marker at the selected merchant.
 */
public class MyActivity extends MapFragment {

	public MyActivity() {
		setArguments(new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Merchant merchant = ((MainActivity2) getActivity()).getSelectedMerchant();
		getArguments().putDouble("lat", merchant.getLatitude());
		getArguments().putDouble("lng", merchant.getLongitude());
		super.onCreate(savedInstanceState);
	}
}
