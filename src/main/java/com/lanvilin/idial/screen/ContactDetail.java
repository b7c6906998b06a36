/*
 * Holds a contact's id, name and a third string, all as plain strings, with a getter and setter
 * for each.
 */
package com.lanvilin.idial.screen;

public class ContactDetail {
	
	String Contact_id,Contact_name,Contact_list;

	
	/**
	 * Stores the three values exactly as passed, with no checks; null values are kept as-is.
	 */
	public ContactDetail(String contact_id, String contact_name, String contact_list) {
		super();
		Contact_id = contact_id;
		Contact_name = contact_name;
		Contact_list = contact_list;
	}

	public String getContact_id() {
		return Contact_id;
	}

	public void setContact_id(String contact_id) {
		Contact_id = contact_id;
	}

	public String getContact_name() {
		return Contact_name;
	}

	public void setContact_name(String contact_name) {
		Contact_name = contact_name;
	}

	public String getContact_list() {
		return Contact_list;
	}

	public void setContact_list(String contact_list) {
		Contact_list = contact_list;
	}
	
	

}
