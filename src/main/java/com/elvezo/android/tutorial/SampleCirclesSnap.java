/*
 * A ViewPager shows one ImageView per drawable in PAGES, building each page in instantiateItem and
 * removing it in destroyItem. The done button and the back key both go through finishTutorial.
 * That method picks the next screen from three stored flags and closes this activity.
 */
package com.elvezo.android.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Newuserscreen;
import com.elvezo.android.ui.LoginActivity;
import com.elvezo.android.ui.Signup2;
import com.elvezo.android.ui.TermandCondtion;

/**
 * The tutorial shown on a first start: pages of pictures. Leaving it stores "tutorial" = "1" and
 * opens the screen the splash screen would open next.
 */
public class SampleCirclesSnap extends Activity {
	private static final int[] PAGES = { R.drawable.tutorial1, R.drawable.tutorial2,
			R.drawable.tutorial3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample_circles);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own view, so a reference comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(SampleCirclesSnap.this);
				page.setImageResource(PAGES[position]);
				// The adapter must add the view to the container itself; returning it alone would
				// leave the page blank.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.tutorial_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not just close the screen. It takes the same exit as the done button, so the
		// flag is always stored.
		finishTutorial();
	}

	private void finishTutorial() {
		// Written with commit before the next screen starts, so the flag is already on disk.
		Utils.saveDataString("tutorial", "1", this);
		Class<?> next;
		// With no "refralcode" stored (default "0"), the "term" flag picks TermandCondtion when it
		// is "0" and Signup2 otherwise. With a referral code, "isnewuser" set to "0" gives
		// Newuserscreen, and any other value gives LoginActivity. Comparisons ignore case.
		if (Utils.getDatastring("refralcode", "0", this).equalsIgnoreCase("0")) {
			next = Utils.getDatastring("term", "0", this).equalsIgnoreCase("0")
					? TermandCondtion.class : Signup2.class;
		} else {
			next = Utils.getDatastring("isnewuser", "0", this).equalsIgnoreCase("0")
					? Newuserscreen.class : LoginActivity.class;
		}
		startActivity(new Intent(this, next));
		// finish takes the tutorial off the back stack, so back from the next screen does not
		// return here.
		finish();
	}
}
