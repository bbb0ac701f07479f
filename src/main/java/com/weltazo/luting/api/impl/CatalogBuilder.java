/*
 * Maps one catalog JSON object onto a new Catalog, copying "id" to server_id, plus "name" and
 * "orderfor" when present; catagory_id is left for the caller to set.
 */
package com.weltazo.luting.api.impl;

import com.weltazo.luting.api.Catalog;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogBuilder extends JSONBuilder<Catalog> {

	@Override
	public Catalog build(JSONObject json) throws JSONException {

		Catalog catalog = new Catalog();
		if(!json.isNull("id")){
			catalog.setServer_id(json.getString("id"));
		}
		if(!json.isNull("name")){
			catalog.setName(json.getString("name"));
		}
		if(!json.isNull("orderfor")){
			catalog.setOrder_for(json.getString("orderfor"));
		}
		
		return catalog;
	}

}
