/*
 * Base type for the builders here: each subclass turns one JSONObject into a T and may throw
 * JSONException.
 */
package com.weltazo.luting.activity.api.impl;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONBuilder<T> {

	protected String root = "";

	public void setRoot(String root) {
		this.root = root;
	}

	public abstract T build(JSONObject o) throws JSONException;
}
