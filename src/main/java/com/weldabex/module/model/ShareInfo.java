/*
 * Carries the data a share action needs in public fields; imageUrl, thumbUrl, summary, tag and
 * both resource fields start empty, while the ids, title, content and url start null.
 */
package com.weldabex.module.model;

import java.io.Serializable;

public class ShareInfo implements Serializable
{
	public String shareId;
	public String shareUrl;
	private static final long serialVersionId = 5734345446949307017L;

	public String title;

	public String content;

	public String url;

	public String imageUrl="";

	public String thumbUrl="";

	public String summary="";

	public String tag="";

	public int count;

	public String resourceId = "";

	public String resourceType = "";

}
