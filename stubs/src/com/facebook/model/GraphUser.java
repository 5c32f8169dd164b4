// Stand-in for the Facebook SDK 3.x GraphUser: a user as the Graph API's JSON object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	/** The named field, or null when the user has none. */
	public Object getProperty(String name) {
		return json.opt(name);
	}

	public String getFirstName() {
		return json.optString("first_name", null);
	}

	public String getLastName() {
		return json.optString("last_name", null);
	}
}
