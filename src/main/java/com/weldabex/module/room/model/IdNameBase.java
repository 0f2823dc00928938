/*
 * Base class carrying a name and an int id, extended by UserEvent and through it by KickRecord.
 */
package com.weldabex.module.room.model;

public class IdNameBase {

	protected String name;

	protected int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
