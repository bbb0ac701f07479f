/*
 * Serializable holder for one catalog entry. CatalogBuilder fills server_id, name and order_for
 * from JSON, and CatalogFuctions sets catagory_id to the parent id passed in.
 */
package com.weltazo.luting.api;

import java.io.Serializable;

public class Catalog implements Serializable {
	private int id;
	private String server_id;
	private String catagory_id;
	private String order_for;
	private String name;
	
	/**
	 * These parent ids are ints, while catagory_id holds the parent id as a String.
	 */
	public static final int PARENT_ID_1 =1;
	public static final int PARENT_ID_2 =2;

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
