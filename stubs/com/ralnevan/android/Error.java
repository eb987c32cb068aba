/*
 * Stand-in for the Ralnevan SDK's error: a code and a description.
 */
package com.ralnevan.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Error {

	private int code;
	private String description;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("description", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return "Error " + code + ": " + description;
	}
}
