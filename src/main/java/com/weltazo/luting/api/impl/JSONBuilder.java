/*
 * Base for the builders that turn one JSONObject into a T; setRoot only stores the protected root
 * string.
 */
package com.weltazo.luting.api.impl;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONBuilder<T> {
	protected String root="";
	public void setRoot(String root){
		this.root = root;
	}
	
	public abstract T build(JSONObject json)throws JSONException;
}
