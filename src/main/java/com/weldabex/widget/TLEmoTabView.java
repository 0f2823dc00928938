/*
 * Builds a horizontal strip of emoticon tabs preceded by a ViewPager. setup stores the tabs and
 * listener, then buildTabs recreates every child view. Each tab's icon is chosen by its id: a
 * built-in add image, a built-in shop image, or a file loaded from disk and downloaded when
 * missing. The tab whose id equals initialSelectedTab gets the selected colour and is kept in
 * selectedTab. Clicks on every tab go to one shared click listener.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.EmoLogic;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.ResourcesUtil;

import java.io.File;
import java.util.List;

public class TLEmoTabView extends LinearLayout {
	protected static final String TAG = "TLEmoTabView";
	// 该id的标签显示内置图标
	public static final int ADD_TAB_ID = -999;

	/**
	 * The id becomes the tab view's id and picks its icon source. dirPath and fileName are joined
	 * directly, so dirPath must end with a separator.
	 */
	public static class EmoTab {
		public int id = -1;
		public String fileName = null;
		public String dirPath = null;
	}

	/**
	 * 表情的标签
	 */
	private List<EmoTab> tabs = null;

	Context context = null;

	OnTabSelectedListener listener = null;

	LinearLayout selectedTab = null;
	LinearLayout tabContainer = null;

	public TLEmoTabView(Context context) {
		this(context, null);
	}

	public TLEmoTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.CENTER);
	}

	/**
	 * The constructors set only gravity, so nothing is shown until setup runs. Calling it again
	 * replaces all children.
	 */
	public void setup(Context context, int initialSelectedTab,
			boolean hasDivider, List<EmoTab> tabs, OnTabSelectedListener listener) {
		this.context = context;
		this.tabs = tabs;
		this.listener = listener;

		this.setOrientation(LinearLayout.HORIZONTAL);

		buildTabs(initialSelectedTab, hasDivider);
	}

	private void buildTabs(int initialSelectedTab, boolean hasDivider) {
		// Rebuilding starts from an empty layout. With null tabs, only this removal happens and
		// nothing is added.
		this.removeAllViews();
		if (tabs != null) {
			int tabSize = DensityUtil.dipToPx(context, 50);

			// 标签的layout的参数
			LinearLayout.LayoutParams mLlp = new LinearLayout.LayoutParams(
					tabSize, LayoutParams.MATCH_PARENT);
			mLlp.gravity = Gravity.CENTER;

			// 标签的Icon的layoutParams
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			iconParams.gravity = Gravity.CENTER_VERTICAL;

			int childId = 0;

			int viewPagerHeight = DensityUtil.dipToPx(context, 166);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, viewPagerHeight);
			params.gravity = Gravity.CENTER;

			// The pager is added first, at index 0, and tabs are then inserted at indices from 0,
			// which pushes the pager to the end.
			ViewPager pager = new ViewPager(context);
			pager.setLayoutParams(params);
			// Padding is given in raw pixels, unlike the dp-based sizes.
			pager.setPadding(15, 5, 15, 5);
			this.addView(pager);

			LayoutParams dividerParam = new LayoutParams(1,
					LayoutParams.MATCH_PARENT);

			for (int i = 0; i < tabs.size(); i++) {
				LinearLayout mLinearLayout = new LinearLayout(context);
				mLinearLayout.setLayoutParams(mLlp);
				mLinearLayout.setClickable(true);
				mLinearLayout.setPadding(15, 5, 15, 5);
				mLinearLayout.setGravity(Gravity.CENTER);
				EmoTab tabDrawable = tabs.get(i);
				int id = tabDrawable.id;
				mLinearLayout.setId(id);

				ImageView image = new ImageView(context);
				image.setLayoutParams(iconParams);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setPadding(6, 6, 6, 6);
				if (id == ADD_TAB_ID) {
					image.setImageResource(R.drawable.image_bottom01);
				} else if (id == EmoTabView.SHOP_TAB_ID) {
					image.setImageResource(R.drawable.btn_lele_addmore_selector);
				} else {
					boolean needLoad = false;
					// For example, dirPath "/emo/" and fileName "a.png" give "/emo/a.png".
					String path = tabDrawable.dirPath + tabDrawable.fileName;
					if (FileUtils.isFile(path)) {
						Bitmap bitmap = ImageUtils.getBitmap(path);
						if (bitmap != null) {
							image.setImageBitmap(bitmap);
						} else {
							// If the file exists but cannot be decoded here, it is retried through
							// ImageLoader as a file URI.
							path = Uri.fromFile(new File(path)).toString();
							needLoad = true;
						}
					} else {
						AppLog.log(TAG, path + "表情不存在，要去下载");
						needLoad = true;
						// A missing file is fetched from a URL built from the file name and tab
						// id.
						path = EmoLogic.buildEmoDownloadUrl(tabDrawable.fileName , id);
					}

					if (needLoad) {
						ImageLoader
								.getInstance()
								.displayImage(
										path, image, ChatImageLogic.DEFAULT_OPTIONS);
					}
				}

				mLinearLayout.setOnClickListener(tabClickListener);

				// Only the tab whose id equals initialSelectedTab gets the selected colour. The
				// others use the selector drawable.
				if (id == initialSelectedTab) {
					mLinearLayout
							.setBackgroundColor(ResourcesUtil
									.getColor2(context,
											R.color.face_bg_select));
					selectedTab = mLinearLayout;
				} else {
					mLinearLayout
							.setBackgroundResource(R.drawable.tl_emo_tab_n_selector);
				}
				mLinearLayout.addView(image);
				// With dividers, three tabs go to indices 0, 2 and 4 and dividers to 1 and 3,
				// leaving the pager at index 5.
				this.addView(mLinearLayout, childId);
				childId++;

				// No divider follows the last tab.
				if (hasDivider
						&& i != (tabs.size() - 1)) {
					TextView textView = new TextView(context);
					textView.setLayoutParams(dividerParam);
					textView.setBackgroundColor(ResourcesUtil.getColor2(
							context, R.color.face_line));
					this.addView(textView, childId);
					childId++;
				}

			}
		}
		this.invalidate();
	}

	/**
	 * One listener instance is shared by every tab, which is built with this view.
	 */
	private View.OnClickListener tabClickListener = new EmoTabClickListener(this);

	public interface OnTabSelectedListener {
		public void onTabSelected(int id);
	}

}
