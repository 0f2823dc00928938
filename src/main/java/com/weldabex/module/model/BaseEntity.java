/*
 * A serializable base holding a numeric id that starts at 0; getPayload returns null unless a
 * subclass overrides it.
 */
package com.weldabex.module.model;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {

	private static final long SERIAL_VERSION_UID = 2736820447134821310L;
	private long id = 0l;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public T getPayload() {
		return null;
	}
}
