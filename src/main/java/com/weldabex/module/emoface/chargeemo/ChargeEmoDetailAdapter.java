/*
 * Shows each face of a package in a grid cell, preferring the image file under the base path and
 * otherwise loading it from the server. A local file is decoded directly; if decoding yields null,
 * it is handed to ImageLoader as a file URI. A missing file is logged and fetched from the address
 * built by EmoLogic.buildEmoDownloadUrl.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ListDataAdapter;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class ChargeEmoDetailAdapter extends ListDataAdapter<EmoFace> {
	private static final String TAG = "TLChargeEmoDetailAdapter";
	/**
	 * Passed as the type to buildEmoDownloadUrl, where 0 selects the DIY path layout and any other
	 * value becomes a folder name.
	 */
	private int columnCount = -1;
	private String basePath = null;

	public ChargeEmoDetailAdapter(Context context, List<EmoFace> list, int columnCount, String path) {
		super(context, list);
		this.columnCount = columnCount;
		this.basePath = path;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tl_charge_emo_detail_item, null);
		}
		ImageView faceView = ViewHolderUtil.findViewCached(convertView, R.id.ivFace);
		EmoFace emoFace = getItem(position);
		// The base path is joined without a separator, so it must already end with one.
		String itemPath = basePath + emoFace.fileName;
		if (FileUtils.isFile(itemPath)) {
			Bitmap bitmap = ImageUtils.getBitmap(itemPath);
			if (bitmap != null) {
				faceView.setImageBitmap(bitmap);
			} else {
				itemPath = Uri.fromFile(new File(itemPath)).toString();
				ImageLoader.getInstance().displayImage(itemPath, faceView, ChatImageLogic.DEFAULT_OPTIONS);
			}
		} else {
			AppLog.log(TAG, itemPath + "\u8868\u60c5\u4e0d\u5b58\u5728\uff0c\u8981\u53bb\u4e0b\u8f7d");
			itemPath = EmoLogic.buildEmoDownloadUrl(emoFace.fileName, columnCount);
			ImageLoader.getInstance().displayImage(itemPath, faceView, ChatImageLogic.DEFAULT_OPTIONS);
		}

		return convertView;
	}

}
