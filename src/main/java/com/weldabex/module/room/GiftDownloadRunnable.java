package com.weldabex.module.room;

import com.weldabex.utils.ServerUrlUtils;

import java.io.File;

/**
 * Downloads the room's gift catalogue, giftMobile_<pid>.xml from the emoticon host, into a
 * temporary file that downloadXml moves to the cache once it is complete.
 */
class GiftDownloadRunnable implements Runnable {
	final GiftFragment fragment;

	GiftDownloadRunnable(GiftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int pid = fragment.activity.publicId;
		File dir = new File(fragment.context.getCacheDir() + "/RoomGift/XML");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String url = ServerUrlUtils.getInstance().getUrl(ServerUrlUtils.UrlType.EMO_API_URL, pid)
				+ "upload/xml/giftMobile_" + pid + ".xml";
		fragment.downloadXml(url, new File(dir, "giftMobile_" + pid + ".xml.tmp"));
	}
}
