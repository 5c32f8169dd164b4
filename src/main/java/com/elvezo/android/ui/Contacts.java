/*
 * Builds the list's rows once, in onCreate. readContacts reads every phone-number row of the
 * contacts provider and marks each row whose number is in the stored invited list. The adapter
 * gets those rows and the "mesg" extra from the starting intent. The back image only finishes the
 * activity.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvezo.android.R;
import com.elvezo.android.adapter.contactadpter;
import com.elvezo.android.dbfunctions.DBFunctions;
import com.elvezo.android.models.MobileContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's contacts, one row per phone number, to invite by SMS. Numbers already invited
 * (recorded by DBFunctions) are shown as invited.
 */
public class Contacts extends Activity {
	private ListView list;
	private ImageView back;
	String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contacts);
		list = (ListView) findViewById(R.id.listView1);
		back = (ImageView) findViewById(R.id.image);
		// getStringExtra gives null when the extra is absent, and that null goes to the adapter
		// unchanged.
		message = getIntent().getStringExtra("mesg");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list.setAdapter(new contactadpter(readContacts(), this, message));
	}

	private List<MobileContact> readContacts() {
		List<MobileContact> contacts = new ArrayList<MobileContact>();
		// The invited list is read once, before the loop, and matched by exact string: the same
		// number stored with different spacing counts as not invited.
		ArrayList<String> invited = DBFunctions.getAlreadyInvitedContacts(this);
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		// With no cursor from the provider the list stays empty and the screen shows no rows.
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			// Indexes 0 and 1 follow the projection order, name then number. A contact with two
			// numbers yields two rows, sorted by name.
			MobileContact contact = new MobileContact(cursor.getString(0), cursor.getString(1));
			contact.setInvited(invited.contains(contact.getNumber()));
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}
}
