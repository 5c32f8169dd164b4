/*
 * A plain serializable bean that stores every value exactly as given, with no checks or
 * conversion. It holds string ids, address parts, offer text and links, numeric distance, friend
 * count and coordinates, and one hours string per weekday. Most fields have a getter and setter
 * pair. city and address2 can only be set, and offername is reached through getoffname and
 * setoffername.
 */
package com.elvezo.android.models;

import java.io.Serializable;

/**
 * A business with its offer, as the business lists and the merchant detail show it. Opening hours are "" until set, never null.
 */
public class Merchant implements Serializable {
	/**
	 * Fixed at 1 so saved or passed copies stay readable while the fields stay compatible. Change
	 * it if the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id and merchant_id are separate values, and nothing in this class ties one to the other.
	 */
	private String id;
	private String merchant_id;
	private String city;
	private String address1;
	private String address2;
	/**
	 * offer and offername are two independent strings.
	 */
	private String offer;
	private String offername;
	private String businessName;
	private String businessDesc;
	private String businessUrl;
	/**
	 * Both image URLs start as "", so a merchant built without them returns an empty string, not
	 * null.
	 */
	private String smallImageUrl = "";
	private String largeImageUrl = "";
	/**
	 * A whole number, stored without rounding or unit conversion.
	 */
	private long distance;
	/**
	 * Starts at 0 until set.
	 */
	private int frindsWereHere;
	private String facebookUrl;
	private String googleUrl;
	private String twitterUrl;
	/**
	 * Latitude and longitude default to 0.0 until their setters run.
	 */
	private double latitude;
	private double longitude;
	private String phoneNumber;
	private String sundayTiming = "";
	private String mondayTiming = "";
	private String tuesdayTiming = "";
	private String wednesdayTiming = "";
	private String thursdayTiming = "";
	private String fridayTiming = "";
	private String saturdayTiming = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	/**
	 * Write-only: this class has no getter for city.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * Write-only, like city: address2 has no getter here.
	 */
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getOffer() {
		return offer;
	}

	public void setOffer(String offer) {
		this.offer = offer;
	}

	/**
	 * The accessor names differ from the field: getoffname and setoffername read and write
	 * offername.
	 */
	public String getoffname() {
		return offername;
	}

	public void setoffername(String offername) {
		this.offername = offername;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessDesc() {
		return businessDesc;
	}

	public void setBusinessDesc(String businessDesc) {
		this.businessDesc = businessDesc;
	}

	public String getBusinessUrl() {
		return businessUrl;
	}

	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}

	public long getDistance() {
		return distance;
	}

	/**
	 * The value is kept as given; any conversion for display happens elsewhere.
	 */
	public void setDistance(long distance) {
		this.distance = distance;
	}

	public int getFrindsWereHere() {
		return frindsWereHere;
	}

	public void setFrindsWereHere(int frindsWereHere) {
		this.frindsWereHere = frindsWereHere;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public void setFacebookUrl(String facebookUrl) {
		this.facebookUrl = facebookUrl;
	}

	public String getGoogleUrl() {
		return googleUrl;
	}

	public void setGoogleUrl(String googleUrl) {
		this.googleUrl = googleUrl;
	}

	public String getTwitterUrl() {
		return twitterUrl;
	}

	public void setTwitterUrl(String twitterUrl) {
		this.twitterUrl = twitterUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Stored as given, with no check that the value is a valid latitude.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSundayTiming() {
		return sundayTiming;
	}

	public void setSundayTiming(String sundayTiming) {
		this.sundayTiming = sundayTiming;
	}

	public String getMondayTiming() {
		return mondayTiming;
	}

	public void setMondayTiming(String mondayTiming) {
		this.mondayTiming = mondayTiming;
	}

	public String getTuesdayTiming() {
		return tuesdayTiming;
	}

	public void setTuesdayTiming(String tuesdayTiming) {
		this.tuesdayTiming = tuesdayTiming;
	}

	public String getWednesdayTiming() {
		return wednesdayTiming;
	}

	public void setWednesdayTiming(String wednesdayTiming) {
		this.wednesdayTiming = wednesdayTiming;
	}

	public String getThursdayTiming() {
		return thursdayTiming;
	}

	public void setThursdayTiming(String thursdayTiming) {
		this.thursdayTiming = thursdayTiming;
	}

	public String getFridayTiming() {
		return fridayTiming;
	}

	public void setFridayTiming(String fridayTiming) {
		this.fridayTiming = fridayTiming;
	}

	public String getSaturdayTiming() {
		return saturdayTiming;
	}

	public void setSaturdayTiming(String saturdayTiming) {
		this.saturdayTiming = saturdayTiming;
	}
}
