/*
 * Treats points of interest as equal when their titles match, against any PoiItem, so collections
 * collapse entries sharing a title; hashCode uses the same title, and a null title hashes to 0.
 */
package com.weldabex.module.tuibo.release;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class TLPoiItem extends PoiItem {

	public TLPoiItem(String id, LatLonPoint point, String title, String snippet) {
		super(id, point, title, snippet);
	}
	
	@Override
	public boolean equals(Object o) {
	    if (!(o instanceof PoiItem)) return false;
	    PoiItem entry = (PoiItem)o;
	    return this.getTitle().equals(entry.getTitle());
	}

	@Override
	public int hashCode() {
	    String title = this.getTitle();
	    return title == null ? 0 : title.hashCode();
	}
}
