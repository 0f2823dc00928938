/*
 * Serializable record of a contact's name and phone with integer type and status codes.
 */
package com.weldabex.module.mysetting;

import java.io.Serializable;

public class ContactModel implements Serializable {
	public String name;
	public int type;
	public String phone;
	public int status;
}
