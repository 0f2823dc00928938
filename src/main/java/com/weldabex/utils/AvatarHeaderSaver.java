/*
 * Runs saveRegistHeader(0) on whatever thread starts it, which saves the header under version 3.
 */
package com.weldabex.utils;

/** 保存本地头像 */
class AvatarHeaderSaver implements Runnable {
	final UploadManager owner;

	AvatarHeaderSaver(UploadManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.saveRegistHeader(0);
	}
}
