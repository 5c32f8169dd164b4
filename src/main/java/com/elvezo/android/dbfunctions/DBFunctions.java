/*
 * Keeps invited phone numbers with the date string of each invite in the "Contacts" table and
 * answers counts and lists from it. Every method opens its own DbHelper and database, so callers
 * hold no connection. Dates are matched as exact strings, so saving and counting must format them
 * the same way.
 */
package com.elvezo.android.dbfunctions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBFunctions {

	public static void save_data(Context context,String number,String date) {
		  DbHelper mHelper = new DbHelper(context);
			SQLiteDatabase dataBase = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put("date", date);
			values.put("number", number);
			// Each call adds a row, so inviting the same number twice gives two rows, both counted
			// for their date.
			dataBase.insert("Contacts", null, values);
			dataBase.close();
		
	}
	
	

	/**
	 * Returns how many rows hold the number, so 0 means it was never saved; a null cursor gives 1.
	 */
	public static int search(Context context, String number) {
		String query="SELECT * FROM Contacts where number=?";
		 DbHelper mHelper = new DbHelper(context);
			SQLiteDatabase dataBase = mHelper.getWritableDatabase();
			Cursor mCursor = dataBase.rawQuery(query, new String[]{String.valueOf(number)});
			if(mCursor != null)
			{
			int count = mCursor.getCount();
			mCursor.close();
			dataBase.close();
			return count;
			}
			else
			{
				return 1;
			}
	

	}
	public static ArrayList<String> getAlreadyInvitedContacts(Context context)
	{
		ArrayList<String> contacts=new ArrayList<String>();
		 DbHelper mHelper = new DbHelper(context);
			SQLiteDatabase dataBase = mHelper.getWritableDatabase();
			Cursor mCursor = dataBase.rawQuery("SELECT * FROM Contacts", null);
			if(mCursor!= null){
				while(mCursor.moveToNext()){
				
					// Numbers come back in table order, and duplicates stay in the list.
					String value = mCursor.getString(mCursor.getColumnIndex("number"));
					contacts.add(value);
				}
			}
		mCursor.close();	
			
			
			return contacts;
		
	}
	

	/**
	 * Counts rows whose date string equals date exactly, returning 0 when none match.
	 */
	public static int getInviteCountOnDate(String date, Context context) {
		String query="SELECT * FROM Contacts where date=?";
		 DbHelper mHelper = new DbHelper(context);
		 SQLiteDatabase dataBase = mHelper.getWritableDatabase();
		 Cursor mCursor = dataBase.rawQuery(query, new String[]{String.valueOf(date)});
		 int appcount=0;
		if(mCursor != null)
		{
		 appcount=mCursor.getCount();
		}
		
		mCursor.close();
		return appcount;
	}

}
