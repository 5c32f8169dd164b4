/*
 * Hosts either the products fragment or the merchant list under a shared header, chosen from the
 * Headername intent extra. onCreate wires the help icon to the Helpshift FAQs and the back icon to
 * close the screen, sets the header title, hides the keyboard and installs one fragment into
 * content_frame.
 */
package com.elvezo.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.helpshift.Helpshift;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

public class Merchantfrgament extends FragmentActivity {

	private ImageView helptext ,back;
	private TextView header_text;
	String whichfragment;
	String Headername;
	Utils utils;
	Fragment framnet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantfrgament);
		helptext=(ImageView)findViewById(R.id.helptext);
		header_text=(TextView)findViewById(R.id.header_text);
		
		back=(ImageView)findViewById(R.id.drawer_btn);
		utils=new Utils(Merchantfrgament.this);
		helptext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helpshift.showFAQs(Merchantfrgament.this);
			}
		});
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() comes first, then the transition overrides the exit animation. Like the
				// back key, it clears the stored category so the Stores tab lists every store again.
				finish();
				Utils.saveDataString("cataid", "", Merchantfrgament.this);
				overridePendingTransition(R.drawable.leftin, R.drawable.rightin);
			}
		});
		
		
		Intent intent=getIntent();
		 whichfragment=intent.getStringExtra("whichfragment");
		 Headername=intent.getStringExtra("Headername");
		 header_text.setText(Headername);
		 // Only a Headername of Products, in any letter case, shows Onlinedemo; any other value
		 // shows Merchantlist.
		 if(Headername.equalsIgnoreCase("Products")){
			 utils.hideKeyboard(this);
			 products();
		 }else{
			 utils.hideKeyboard(this);
			 catagory();  
		 }
		
	}
	private  void catagory(){
		framnet=new Merchantlist();
		FragmentManager mFragmentManager =  getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.replace(R.id.content_frame, framnet, "Categories");
		// Both methods tag their fragment Categories; a back-stack entry is added only when no
		// fragment with that tag exists yet and the transaction allows it.
		if((mFragmentManager.findFragmentByTag("Categories") == null)
		  	    && (mFragmentTransaction.isAddToBackStackAllowed())) {
		  	  mFragmentTransaction.addToBackStack("Categories");
		   	}
		  mFragmentTransaction.commit();
		 
	}
	private  void products(){
		framnet=new Onlinedemo();
		FragmentManager mFragmentManager =  getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.replace(R.id.content_frame, framnet, "Categories");
		if((mFragmentManager.findFragmentByTag("Categories") == null)
		  	    && (mFragmentTransaction.isAddToBackStackAllowed())) {
		  	  mFragmentTransaction.addToBackStack("Categories");
		   	}
		  mFragmentTransaction.commit();
	}
	
	
	@Override
	public void onBackPressed() {
		// super is not called, so the fragment back stack is never popped; the key closes the
		// whole activity and clears the stored category.
		finish();
		Utils.saveDataString("cataid", "", Merchantfrgament.this);
	}

}
