package com.weldabex.update;

import java.io.Serializable;

/**
 * A newer version as a version check found it.
 */
public class UpdateInfo implements Serializable {
	public int versionCode;
	public String versionName;
	public String version;
	public String url;
	public String changelog;
	public String description;
	public String md5;
	public String extra;
}
