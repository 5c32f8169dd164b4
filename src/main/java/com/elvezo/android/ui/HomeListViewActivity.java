package com.elvezo.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.MyDrawerAdapter;
import com.elvezo.android.httpclasses.HttpRequests;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.tutorial.Dailydealsfragment;
import com.elvezo.android.tutorial.SampleTabsStyled;
import com.helpshift.Helpshift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: swaps the app's screens inside content_frame. backstack holds screen tags with
 * the most recent on top, each tag at most once; the menu lists the screens.
 */
public class HomeListViewActivity extends FragmentActivity {
	Stack<String> backstack;
	private final HashMap<String, Fragment> screens = new HashMap<String, Fragment>();
	private final List<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
	private TextView headertext;
	private ListView menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_list_view);
		backstack = new Stack<String>();
		headertext = (TextView) findViewById(R.id.header_text);
		menu = (ListView) findViewById(R.id.listView1);
		menu.setAdapter(new MyDrawerAdapter(menuItems, this));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menu.setVisibility(View.GONE);
				openMenuItem(menuItems.get(position).get("Profile"));
			}
		});
		((ImageView) findViewById(R.id.drawer_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		addMenuItem(R.drawable.menu_local, "Local");
		addMenuItem(R.drawable.menu_stores, "Stores");
		addMenuItem(R.drawable.menu_deals, "My Deals");
		addMenuItem(R.drawable.menu_profile, "Profile");
		addMenuItem(R.drawable.menu_invite, "Invite Friends");
		addMenuItem(R.drawable.menu_contact, "Contact Us");
		addMenuItem(R.drawable.menu_help, "Help");
		addMenuItem(R.drawable.menu_video, "Video");
		addMenuItem(R.drawable.menu_online, "Online");
		addMenuItem(R.drawable.menu_instore, "In Store");
		addMenuItem(R.drawable.menu_coupons, "Coupons");
		addMenuItem(R.drawable.conferencerealdeal, "Coming Soon");
		show("Local", new SampleTabsStyled());
	}

	private void addMenuItem(int image, String label) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("image", String.valueOf(image));
		item.put("Profile", label);
		menuItems.add(item);
	}

	private void openMenuItem(String label) {
		if (label.equals("Local")) {
			show("Local", new SampleTabsStyled());
		} else if (label.equals("Stores")) {
			show("Stores", new Dailydealsfragment());
		} else if (label.equals("My Deals")) {
			deals();
		} else if (label.equals("Profile")) {
			profile();
		} else if (label.equals("Invite Friends")) {
			invitefrind();
		} else if (label.equals("Contact Us")) {
			startActivity(new Intent(this, Contactform.class));
		} else if (label.equals("Help")) {
			Helpshift.showFAQs(this);
		} else if (label.equals("Video")) {
			startActivity(new Intent(this, Video_Showing_activity.class));
		} else if (label.equals("Online")) {
			show("Online", new Online());
		} else if (label.equals("In Store")) {
			show("In Store", new Instore());
		} else if (label.equals("Coupons")) {
			show("Coupons", new CouponApi());
		} else if (label.equals("Coming Soon")) {
			show("Coming Soon", new OnlineComingSoonFragment());
		}
	}

	/** The signed-in user's profile. */
	public void profile() {
		show("Profile", new Profile2());
	}

	/** The profile form. */
	public void profile2() {
		show("Edit Profile", new Profile());
	}

	public void invitefrind() {
		show("Invite Friends", new InviteFragment());
	}

	/**
	 * Shows the screen under tag, moving an existing tag to the top rather than stacking it twice.
	 */
	public void show(String tag, Fragment fragment) {
		backstack.remove(tag);
		backstack.push(tag);
		screens.put(tag, fragment);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment, tag);
		transaction.commit();
		headertext.setText(tag);
	}

	/**
	 * Back leaves the current screen for the one below it; leaving the first screen closes home.
	 */
	@Override
	public void onBackPressed() {
		// Online and In Store take back first: it clears their search, or closes home (onbackpress).
		Fragment top = backstack.isEmpty() ? null : screens.get(backstack.peek());
		if (top instanceof Online) {
			((Online) top).onbackpress();
			return;
		}
		if (top instanceof Instore) {
			((Instore) top).onbackpress();
			return;
		}
		if (!backstack.isEmpty()) {
			backstack.pop();
		}
		if (backstack.isEmpty()) {
			finish();
			return;
		}
		String tag = backstack.pop();
		// Local's tab pages stay in home's fragment manager, and a kept Local would restore its
		// pager to them: Local comes back new, as the menu shows it.
		show(tag, tag.equals("Local") ? new SampleTabsStyled() : screens.get(tag));
	}

	// Home's loading dialog: the first screen shows it, its tabs close it when their lists arrive.
	private final Utils loading = new Utils(this);
	private Merchant selectedMerchant;

	public void showdialog() {
		loading.showdialog();
	}

	public void dissmissdialog() {
		loading.dismissdialog();
	}

	public Merchant getSelectedMerchant() {
		return selectedMerchant;
	}

	public void setSelectedMerchant(Merchant selectedMerchant) {
		this.selectedMerchant = selectedMerchant;
	}

	/**
	 * Opens the selected merchant's detail (MainActivity2 hosts its tabs); without one, nothing.
	 */
	public void merchantdeatial() {
		if (selectedMerchant != null) {
			startActivity(new Intent(this, MainActivity2.class).putExtra("mylist", selectedMerchant));
		}
	}

	/**
	 * My Deals, which an accepted offer hands on to. Several screens may ask for it in one resume,
	 * so it is shown only when it is not already the current screen.
	 */
	public void deals() {
		if (backstack.isEmpty() || !backstack.peek().equals("My Deals")) {
			show("My Deals", new Deals());
		}
	}

	/**
	 * Redeems the deal that Deals or Newdeal stored under "deal_id", keeps its code and the code's
	 * image as "barcode" and "barcodeimage", and shows them (Screenafterredeem).
	 */
	public void redemption() {
		new RedeemDeal().execute();
	}

	/**
	 * Rating the redeemed deal. The code screen leaves the stack: leaving the rating (a rating
	 * recorded goes back) offers to share the deal, and leaving that returns to My Deals.
	 */
	public void rating() {
		backstack.remove("Redeemed");
		backstack.remove("Share");
		backstack.push("Share");
		screens.put("Share", new Sharescreen());
		show("Rate", new Rating());
	}

	/** Answers null once the deal is redeemed, otherwise the message to show. */
	private class RedeemDeal extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			loading.showdialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpRequests requests = new HttpRequests(HomeListViewActivity.this);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id", Utils.getDatastring("userid", "", HomeListViewActivity.this)));
			parameters.add(new BasicNameValuePair("deal_id", Utils.getDatastring("deal_id", "", HomeListViewActivity.this)));
			parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair("method", "redeemDeal"));
			String value = requests.requestPostMethode(Constants.urllocal, parameters);
			if (requests.checkError(value)) {
				return "Check your Internet connection.";
			}
			try {
				JSONObject json = new JSONObject(value);
				if (!json.getString("flag").equals("1")) {
					return json.getString("message");
				}
				JSONObject data = json.getJSONObject("data");
				Utils.saveDataString("barcode", data.getString("code"), HomeListViewActivity.this);
				Utils.saveDataString("barcodeimage", data.getString("barcodeimage"), HomeListViewActivity.this);
				return null;
			} catch (JSONException e) {
				return "Connection error";
			}
		}

		@Override
		protected void onPostExecute(String message) {
			loading.dismissdialog();
			if (message == null) {
				show("Redeemed", new Screenafterredeem());
			} else {
				Toast.makeText(HomeListViewActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
