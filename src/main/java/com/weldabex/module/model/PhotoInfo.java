/*
 * A serializable picture record: thumbnail and original URLs, the owning Contact, a display index
 * and a selection flag. title, type, status and description are public and can also be set
 * directly. toString prints only the two URLs and the index.
 */
package com.weldabex.module.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable{

	private static final long SERIAL_VERSION_UID = 7358891081079513032L;
	/**
	 * Java serialization reads only the field named serialVersionUID, so this copy of the constant
	 * is the one that fixes the stream version.
	 */
	private static final long serialVersionUID = SERIAL_VERSION_UID;
	public String title;
	private Contact owner;
	private String thumbnailUrl;
	private String originalUrl;
	private int index;
	/**
	 * Starts unselected; only setSelected changes it.
	 */
	private boolean selected = false;
	public int type = 0;
	public int status = 0;
	public String description = "";

	public Contact getOwner() {
		return owner;
	}

	public void setOwner(Contact owner) {
		this.owner = owner;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setOriginalUrl(String path) {
		originalUrl = path;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	// 获取顺序 index
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		
		// Owner, title, type, status and description are left out of this text.
		return "thumbnailUrl = "+thumbnailUrl+",originalUrl = "+this.originalUrl+", index = "+index;
	}

}
