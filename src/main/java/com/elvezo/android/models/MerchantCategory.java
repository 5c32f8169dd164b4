/*
 * Three strings that can all be set, though this class reads back only name; id and smallImage
 * have no getters.
 */
package com.elvezo.android.models;

/**
 * A category of local businesses.
 */
public class MerchantCategory {
	private String id;
	private String name;
	private String smallImage;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
}
