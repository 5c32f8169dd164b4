/*
 * A serializable bean for one offer. Every field is a plain String stored as given, with no
 * parsing or checks.
 */
package com.elvezo.android.models;

import java.io.Serializable;

/**
 * An offer of a merchant. visit is "1" once the user has accepted it.
 */
public class MerchantOffer implements Serializable {
	/**
	 * Fixed at 1 so serialized offers stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * visitId and visit are separate fields. visit is text rather than a boolean, so it holds
	 * whatever string setVisit is given.
	 */
	private String visitId;
	private String visit;
	private String smallImage;
	private String largeImage;
	private String termsAndConditions;
	private String expdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getVisit() {
		return visit;
	}

	public void setVisit(String visit) {
		this.visit = visit;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	/**
	 * Write-only: there is no getter for expdate, and the date text is stored unparsed.
	 */
	public void setexpdate(String expdate) {
		this.expdate = expdate;
	}
}
