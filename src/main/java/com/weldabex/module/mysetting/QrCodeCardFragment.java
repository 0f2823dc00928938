/*
 * Shows the host user's name, avatar and QR card. initViews keeps the activity as context and
 * finds the image view. initData reads the host contact and starts the avatar load with
 * AvatarLoadListener. showQrCode encodes QrcodeLogic.buildQrcodeUrl into a bitmap, keeps it in
 * cardBitmap and shows it. SaveQrCodeTask writes that bitmap on a background thread, so a save
 * before any drawing reports a failure.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.common.CommonEnums;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The user's own QR card: the code of QrcodeLogic.buildQrcodeUrl for the host user, with the
 * avatar in its middle. The "more" menu item offers to save the card to the phone.
 */
public class QrCodeCardFragment extends BaseFragment {

	/**
	 * Side in pixels of both the encoded matrix and the card bitmap.
	 */
	private static final int QR_SIZE = 480;

	Context context = null;
	/**
	 * Created together with the fragment and handed to every action sheet the menu opens.
	 */
	final ActionSheet.ActionSheetListener menuListener = new ActionSheetClickListener(this);
	private View rootView = null;
	private ImageView qrCodeView = null;
	private Bitmap cardBitmap = null;
	private Contact user = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_qrcode_card, container, false);
		return rootView;
	}

	@Override
	protected void initViews() {
		context = getActivity();
		qrCodeView = (ImageView) rootView.findViewById(R.id.iv_qrcode);
	}

	@Override
	protected void initData() {
		user = HostUserQueue.getInstance().getHostContact();
		ImageView avatar = (ImageView) rootView.findViewById(R.id.iv_qrcode_avatar);
		((TextView) rootView.findViewById(R.id.tv_qrcode_name)).setText(user.getNickname());
		ImageLoader.getInstance().displayImage(ApiRequests.avatarUrl(user.getUin(), user.getProfile().getCustomFace()), avatar, new AvatarLoadListener(this));
	}

	/** Draws the code; a non-null avatar goes in its middle at a fifth of its width. */
	void showQrCode(Bitmap avatar) {
		// Level H error correction lets the code still scan when the avatar covers its centre.
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(QrcodeLogic.buildQrcodeUrl(user, null), BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		} catch (WriterException e) {
			// If encoding fails, the view and cardBitmap keep what they already held.
			return;
		}
		int[] pixels = new int[QR_SIZE * QR_SIZE];
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				// Row-major fill: the module at (x, y) goes to index y * 480 + x.
				pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// createBitmap with a config returns a mutable bitmap, which the Canvas below needs in
		// order to draw on it.
		cardBitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		cardBitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
		if (avatar != null) {
			// With 480 pixels, side is 96 and left is 192, so the avatar fills 192 to 288 on both
			// axes. The null source rect scales the whole avatar into that square.
			int side = QR_SIZE / 5;
			int left = (QR_SIZE - side) / 2;
			new Canvas(cardBitmap).drawBitmap(avatar, null, new Rect(left, left, left + side, left + side), null);
		}
		qrCodeView.setImageBitmap(cardBitmap);
	}

	String buildImageFileName() {
		// The name is appended straight to the folder path; for example, uin 12345 gives
		// "qrcode_12345.png" in the photo folder.
		return SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_PHOTO)
				+ "qrcode_" + user.getUin() + ".png";
	}

	/** Writes the card as a PNG to the path it is given, then says where it went. */
	class SaveQrCodeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... paths) {
			// Reads the fragment's cardBitmap. Null means no card was drawn, and the toast reports
			// that as a failure.
			if (cardBitmap == null) {
				return null;
			}
			File file = new File(paths[0]);
			// Creates any missing folders of the path before the stream opens.
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so quality 100 has no effect; try-with-resources closes the
				// stream on both the success and failure paths.
				cardBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				return file.getPath();
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String path) {
			// Runs on the main thread; on success the toast shows the saved path after the save
			// text.
			ToastUtils.showToast(context, path == null ? ResourcesUtil.getString2(context, R.string.save_failed)
					: ResourcesUtil.getString2(context, R.string.save_to_phone) + " " + path, ToastUtils.DURATION_SHORT);
		}
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		if (id == R.id.action_more) {
			// The theme is set on the context before the sheet is built from that context.
			context.setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(context, getFragmentManager())
					.setCancelButtonTitle(ResourcesUtil.getString2(context, R.string.cancel))
					.setOtherButtonTitles(new String[]{ResourcesUtil.getString2(context, R.string.save_to_phone)})
					.setCancelableOnTouchOutside(true)
					.setListener(menuListener)
					.show();
		}
		// Every id, handled or not, is still passed on to the base class.
		return super.onToolbarItemSelected(id);
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController controller) {
		controller.setToolbarVisibility(View.VISIBLE);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		// Gives no filter for pause broadcasts, and the handler above is empty.
		return null;
	}

	@Override
	public String getPageName() {
		return "MyQrCodeFragment";
	}
}
