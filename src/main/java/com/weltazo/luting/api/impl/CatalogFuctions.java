/*
 * Builds a Catalog list from a JSON array and stamps every entry with the given parent_id, which
 * CatalogBuilder does not read from the JSON.
 */
package com.weltazo.luting.api.impl;

import com.weltazo.luting.api.Catalog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CatalogFuctions {
	
	public static ArrayList<Catalog> getCatalogs(JSONArray jsonArrayCatalogs,String parent_id)
			throws JSONException {
		int n = jsonArrayCatalogs.length();
		ArrayList<Catalog> catalogs = new ArrayList<Catalog>();
		CatalogBuilder builder = new CatalogBuilder();
		for (int i = 0; i < n; i++) {
			Catalog mCatalog=builder.build(jsonArrayCatalogs.getJSONObject(i));
			// Set after build because CatalogBuilder never fills catagory_id.
			mCatalog.setCatagory_id(parent_id);
			catalogs.add(mCatalog);
		}
		return catalogs;
	}

}
