/*
 * Plain holder for one upload's URL, query parameters, file paths and optional per-file ids.
 */
package com.weldabex.utils.upload.task;

import com.weldabex.utils.http.RequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传的请求信息
 */
public class UploadRequest {
	public String url = null;
	public ArrayList<RequestParam> params = null;
	public List<String> filePaths = null;
	public List<Integer> fileIds = null;
}
