/*
 * Shows a searchable list of contacts passed in through the "contact" extra. The list is sorted by
 * email once in onCreate and bound to an EmailAdpter. Each text change rebuilds the adapter from
 * checkFilter, which keeps contacts whose email contains the typed text, ignoring case. The back
 * image closes the screen and the other image opens the Helpshift FAQ screen.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.helpshift.Helpshift;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.EmailAdpter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.brickred.socialauth.Contact;

public class ContactEmails extends Activity {
	private ArrayList<HashMap<String, String>> contacts;
	private ListView list;
	private EditText searchEditText;
	ImageView back;
	String message;
	List<Contact> contactList ;
	ImageView merchantpic;
	private Utils utils;
	/**
	 * Uses String.compareTo, so order is case-sensitive: "B…" sorts before "a…" because uppercase
	 * letters come first.
	 */
	public  Comparator<Contact> emailComparator = new Comparator<Contact>() {
		public int compare(Contact m1, Contact m2) {
			return m1.getEmail().compareTo(m2.getEmail());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		contacts = new ArrayList<HashMap<String, String>>();
		list = (ListView) findViewById(R.id.listView1);
		message=getIntent().getStringExtra("mesg");
		back=(ImageView)findViewById(R.id.image);
		utils=new Utils(this);
		merchantpic=(ImageView)findViewById(R.id.merchantpic);
		// The cast requires the extra to hold an ArrayList. The list is used as-is, so the sort
		// below reorders this same instance.
		contactList=(ArrayList<Contact>) getIntent().getSerializableExtra("contact");
		
		merchantpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helpshift.showFAQs(ContactEmails.this);
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		searchEditText = (EditText) findViewById(R.id.serachtext);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// For empty text the full list is bound here. checkFilter is then called with "",
				// which every email contains, so the full list is bound a second time.
				if (arg0.length() == 0) {
					if (contactList != null && contactList.size() != 0) {
						EmailAdpter adp = new EmailAdpter(contactList,ContactEmails.this,"xc");
						list.setAdapter(adp);
						adp.notifyDataSetChanged();
					}
				}
				// checkFilter never returns null, so this branch always runs. A filter of "AB"
				// keeps emails containing "ab", "Ab" or "AB".
				List<Contact> list2 = checkFilter(arg0);
				if (list2 != null) {
					EmailAdpter adp = new EmailAdpter(list2,ContactEmails.this,"xc");
					list.setAdapter(adp);
					adp.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Sorting in place before any filtering means filtered results keep email order, because
		// checkFilter walks contactList in order.
		Collections.sort(contactList, emailComparator);
		EmailAdpter adp = new EmailAdpter(contactList,ContactEmails.this,"xc");
		list.setAdapter(adp);
	}

	private List<Contact> checkFilter(CharSequence filter) {
		List<Contact> filteredcontacts = new ArrayList<Contact>();
		for (int i = 0; i < contactList.size(); i++) {
			Contact contact = contactList.get(i);
			String email = contact.getEmail();
			if (email.toLowerCase().contains(
					filter.toString().toLowerCase())) {
				filteredcontacts.add(contact);
			}
		}
		return filteredcontacts;
	}

}
