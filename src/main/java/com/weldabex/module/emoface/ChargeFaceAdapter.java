/*
 * Adapter for downloadable emoticon cells: each EmoFace in the list becomes an ImageView cell
 * whose image Universal Image Loader fetches, from local storage when the face file is present and
 * otherwise from the EmoLogic download URL for emoType.
 */
package com.weldabex.module.emoface;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldabex.module.R;
import com.weldabex.module.adapter2.ListDataAdapter;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.emoface.chargeemo.EmoLogic;
import com.weldabex.module.lele.ChatImageLogic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Each cell loads faceDir plus the file name, as a file URI, when that file exists locally, and otherwise the
 * download URL.
 */
public class ChargeFaceAdapter extends ListDataAdapter<EmoFace> {

	private static final String TAG = "TLChargeFaceAdapter";
	private String faceDir = null;
	private int emoType = -1;

	public ChargeFaceAdapter(Context context, List<EmoFace> aList, String faceDir, int emoType) {
		super(context, aList);
		this.faceDir = faceDir;
		this.emoType = emoType;
	}

	@Override
	public View createView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// A recycled view is reused as it is; only its image is replaced below.
			view = inflater.inflate(R.layout.tl_charge_chat_cell_layout, null);
		}

		ImageView ivCustomEmo = (ImageView) ViewHolderUtil.findViewCached(view, R.id.ivFace);
		EmoFace emo = getItem(position);
		// faceDir is joined to the file name with no separator, so it has to end with one:
		// "/data/emo/" plus "a.gif" gives "/data/emo/a.gif".
		String emoPath = this.faceDir + emo.fileName;
		boolean exist = FileUtils.isFile(emoPath);
		// 检查本地表情是否存在，如果不存在就去下载
		if (!exist) {
			AppLog.log(TAG, emoPath + "表情不存在，要去下载");
			emoPath = EmoLogic.buildEmoDownloadUrl(emo.fileName, emoType);
		} else {
			// The local path is turned into a file URI because the image loader takes URI strings
			// rather than bare paths; the same DEFAULT_OPTIONS apply to local and remote images.
			emoPath = Uri.fromFile(new File(emoPath)).toString();
		}
		AppLog.log(TAG, "表情的下载地址为：" + emoPath);
		ImageLoader.getInstance().displayImage(emoPath, ivCustomEmo, ChatImageLogic.DEFAULT_OPTIONS);
		return view;
	}

}
