/*
 * Lists phone contacts with a name, a number and an invite button, and sends an SMS invitation
 * when the button is pressed. Each press first asks DBFunctions how many invites are saved under
 * today's date. It then marks the contact in the shared list, sends the message and saves the
 * number with that date, so each successful send raises the count the next press checks.
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.dbfunctions.DBFunctions;
import com.elvezo.android.models.MobileContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class contactadpter extends BaseAdapter{

	private Context context;
	private List<MobileContact> my_data;
	String name2="",message1;
	LayoutInflater inf;
	private ImageCache image;
	public contactadpter(List<MobileContact> data,Context con,String message) {
		my_data=data;
		context=con;
		message1=message;
		inf=LayoutInflater.from(context);
	}

	public int getCount() {
		return my_data.size();
	}

	public Object getItem(int pos) {
		return my_data.get(pos);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A new row is inflated on every call instead of reusing convertView, so the button label
	 * always comes fresh from the contact's isInvited flag.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view=inf.inflate(R.layout.contactlayout, parent, false);
		TextView name=(TextView) view.findViewById(R.id.name);
		TextView number=(TextView) view.findViewById(R.id.number);
		final Button invite=(Button) view.findViewById(R.id.invite);
		name.setText(my_data.get(pos).getName());
		final String phoneNum=my_data.get(pos).getNumber();
		number.setText(phoneNum);
		if(my_data.get(pos).isInvited())
		{
			invite.setText("Invited");
		}
		else
		{
			invite.setText("Invite");
		}
		invite.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The pattern dd-MMM-yyyy gives day, short month name and four-digit year in the
				// default locale, so every press on the same day builds the same key string.
				Calendar c= Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"dd-MMM-yyyy");

				String formattedDate = df.format(c.getTime());
				// The date string must match the one save_data stored. Sends are allowed while the
				// day's count is below 50.
				if(DBFunctions.getInviteCountOnDate(formattedDate, context)>=50)
				{
					Toast.makeText(context, "You have already invited 50 contacts for today", Toast.LENGTH_LONG).show();
				}
				else if(!invite.getText().toString().equalsIgnoreCase("Invited")){
					invite.setText("Invited");
					my_data.get(pos).setInvited(true);
					// sendmessg catches every exception, so the number is still saved below even
					// when sending throws.
					sendmessg(my_data.get(pos).getNumber());
					DBFunctions.save_data(context,phoneNum,formattedDate);
				}
				else
				{
					Toast.makeText(context, "This contact is already invited", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
		
		return view;
	}

	/**
	 * divideMessage splits the text into SMS-sized parts, which go out as one multipart message
	 * with no sent or delivery intents; on any exception the trace is printed and the thank-you
	 * toast is not shown.
	 */
	private void sendmessg(String num){
		try {
			
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(Utils.getDatastring("invtemessag","0", context));
			sms.sendMultipartTextMessage(num, null, parts ,null, null);
			
			Toast.makeText(context, "Thank you for inviting your friends to ElveZo.", Toast.LENGTH_LONG).show(); 
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
	}
	
	
	}
