/*
 * Holds one catalog entry in a Serializable form. CatalogBuilder fills server_id, name and
 * order_for from JSON, and CatalogFuctions then sets catagory_id to the parent id it was given.
 */
package com.weltazo.luting.activity.api;

import java.io.Serializable;

public class Catalog implements Serializable {

	public static final int PARENT_ID_1 = 1;
	public static final int PARENT_ID_2 = 2;
	/**
	 * Local id; CatalogBuilder puts the JSON "id" into server_id and leaves this unset.
	 */
	private int id;
	private String server_id;
	private String catagory_id;
	private String order_for;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getCatagory_id() {
		return catagory_id;
	}

	public void setCatagory_id(String catagory_id) {
		this.catagory_id = catagory_id;
	}

	public String getOrder_for() {
		return order_for;
	}

	public void setOrder_for(String order_for) {
		this.order_for = order_for;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
