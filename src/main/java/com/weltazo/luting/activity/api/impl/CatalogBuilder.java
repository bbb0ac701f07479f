/*
 * Maps one JSON object onto a new Catalog. It copies "id", "name" and "orderfor" when they are
 * present and not null.
 */
package com.weltazo.luting.activity.api.impl;

import com.weltazo.luting.activity.api.Catalog;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogBuilder extends JSONBuilder<Catalog> {

	@Override
	public Catalog build(JSONObject jsonObject) throws JSONException {
		Catalog catalog = new Catalog();
		if (!jsonObject.isNull("id")) {
			// The JSON "id" goes to server_id, which leaves the Catalog's int id at 0.
			catalog.setServer_id(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("name")) {
			catalog.setName(jsonObject.getString("name"));
		}
		if (!jsonObject.isNull("orderfor")) {
			catalog.setOrder_for(jsonObject.getString("orderfor"));
		}
		return catalog;
	}

}
