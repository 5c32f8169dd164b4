package com.elvezo.android.models;

/**
 * A contact from the phone's address book with one phone number; invited once an SMS invite was
 * sent to that number.
 */
public class MobileContact {
	private final String name;
	private final String number;
	private boolean invited;

	public MobileContact(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public boolean isInvited() {
		return invited;
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}
}
