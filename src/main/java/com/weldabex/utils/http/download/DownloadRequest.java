/*
 * Plain holder pairing a download's remote URL with its local save path.
 */
package com.weldabex.utils.http.download;

public class DownloadRequest {
	public String url;
	public String savePath;
}
