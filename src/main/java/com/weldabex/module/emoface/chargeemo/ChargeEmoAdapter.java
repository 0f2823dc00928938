/*
 * Binds charge emoticon package rows for a list whose kind is fixed by the constructor's mode.
 * Mode 10003 shows only a cover image and a name from a search layout. Every other mode uses a
 * fuller layout; its download widget gets tags and the shared status listener, and the row gets a
 * rank icon in left mode, a colored author line and a button state. The button state is chosen in
 * order: ownership in UserEmoQueue, then the download manager's queue, then the state stored on
 * the item.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ListDataAdapter;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.UserEmoQueue;

import java.util.List;

/**
 * 收费表情列表适配器
 * 
 */
public class ChargeEmoAdapter extends ListDataAdapter<ChargeEmoModel> {
	/** 进度条跟描述信息TAG前缀 */
	private static final String PROGRESS_TAG_LEFT = "prol@";
	/** 表情下载状态按钮TAG前缀 */
	private static final String BUTTON_TAG_LEFT = "btnl@";
	/**
	 * Right-list counterparts of the left prefixes; keeping them distinct lets the same package
	 * carry different tags in the left and right lists.
	 */
	private static final String PROGRESS_TAG_RIGHT = "pror@";
	private static final String BUTTON_TAG_RIGHT = "btnr@";
	/**
	 * Fixed for the adapter's life, so a recycled row always comes from the same layout and holds
	 * the same ViewHolder shape.
	 */
	private int mode = EmoLogic.MODE_LEFT;

	private TLDownEmoLinearLayout.DownStatusListener listener = null;

	public ChargeEmoAdapter(Context context, List<ChargeEmoModel> list, int mode,TLDownEmoLinearLayout.DownStatusListener listener) {
		super(context, list);
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 10003 is compared directly; any other mode takes the full layout branch, and within that
		// branch only MODE_LEFT and MODE_RIGHT set tags.
		if (mode == 10003){ // 搜索结果列表
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.search_emo_item, null);
				holder = new ViewHolder();
				holder.headerView = (ImageView) convertView
						.findViewById(R.id.ivEmoHeader);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tvEmoName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ChargeEmoModel item = getItem(position);
			if (item != null) {
				String pictureUrl = item.pictureUrl;
				ImageLoader.getInstance().displayImage(pictureUrl, holder.headerView,
						ChatImageLogic.createImageOptions(R.drawable.default_lele_portrait));
				holder.nameView.setText(item.name);
			}
		}else {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.charge_emo_item, null);
				holder = new ViewHolder();
				holder.headerView = (ImageView) convertView
						.findViewById(R.id.ivEmoHeader);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tvEmoName);
				holder.numView = (ImageView) convertView.findViewById(R.id.ivEmoNum);
				holder.authorView = (TextView) convertView
						.findViewById(R.id.tvEmoAuthor);
				holder.downLayout = (TLDownEmoLinearLayout) convertView
						.findViewById(R.id.dllDownLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ChargeEmoModel item = getItem(position);
			if (item != null) {
				// 下载表情信息
				holder.downLayout.setEmoItem(item);
				 Button button = holder.downLayout.getStatusButton();
				 ProgressBar progressBar =
				 holder.downLayout.getProgressBar();

				if (mode == EmoLogic.MODE_LEFT) {
					// Tags are prefix plus package ID, so emoId 42 gives "btnl@42" and "prol@42"
					// here; the prefix itself is also handed over separately.
					holder.downLayout.setStatusTag(BUTTON_TAG_LEFT + item.emoId);
					holder.downLayout.setTagPrefix(BUTTON_TAG_LEFT);
					holder.downLayout.setProgressTag(PROGRESS_TAG_LEFT + item.emoId);
					holder.downLayout.setTagSuffix(PROGRESS_TAG_LEFT);
					// The rank icon is looked up by one-based position, so row 0 asks for icon 1;
					// a 0 result means no icon exists, and the view is hidden.
					int sdId= ResourcesUtil.getChargeEmoIcon(position + 1);
					if (sdId == 0) {	// 没有对应的序号图标
						holder.numView.setVisibility(View.GONE);
					} else {
						holder.numView.setBackgroundResource(sdId);
						holder.numView.setVisibility(View.VISIBLE);
					}

				} else if (mode == EmoLogic.MODE_RIGHT) {
					holder.numView.setVisibility(View.GONE);
					holder.downLayout.setStatusTag(BUTTON_TAG_RIGHT + item.emoId);
					holder.downLayout.setTagPrefix(BUTTON_TAG_RIGHT);
					holder.downLayout
							.setProgressTag(PROGRESS_TAG_RIGHT + item.emoId);
					holder.downLayout.setTagSuffix(PROGRESS_TAG_RIGHT);
				}
				// 设置监听器
				holder.downLayout.setStatusListener(listener);

				String pictureUrl = item.pictureUrl;

				ImageLoader.getInstance().displayImage(pictureUrl,
						holder.headerView,
						ChatImageLogic.createImageOptions(R.drawable.default_lele_portrait));

				holder.nameView.setText(item.name);

				String author = String.format(
						ResourcesUtil.getString2(context, R.string.author),
						item.nick);
				// The author string is formatted from a resource. The span then runs from just
				// after the first occurrence of one marker character up to the last occurrence of
				// another, coloring the part between them.
				int start = author.indexOf("\u7531") + 1;
				int end = author.lastIndexOf("\u4e0a");
				int color = context.getResources().getColor(
						R.color.blue_argeement_color);
				SpannableStringBuilder span = StringUtils.setColorSpan(
						new SpannableStringBuilder(author), color, start, end);
				holder.authorView.setText(span);

				// 通过表情包ID判断下载状态、显示相应的按钮
				EmoLogic.updateButtonState(EmoLogic.STATE_FREE, context, button, progressBar);
				if (UserEmoQueue.getInstance().contains(item.emoId)) { // 已下载
					item.setActionState(EmoLogic.STATE_USE);
					EmoLogic.updateButtonState(EmoLogic.STATE_USE, context, button, progressBar);
				} else {
					
					// A package that is not yet owned but is queued is shown as downloading, and
					// its progress is restored unless the manager reports -1.
					if (EmoDownloadManager.getInstance(context).isQueued(item.emoId)) { // 是否是正在下载的表情
						item.setActionState(EmoLogic.STATE_DOWNLOADING);
						EmoLogic.updateButtonState(EmoLogic.STATE_DOWNLOADING, context, button, progressBar);

						int progress = EmoDownloadManager.getInstance(context).getProgress(item.emoId);
						if (progress != -1) {
							progressBar.setProgress(progress);
						}
					} else {
						// Otherwise the state last stored on the item, for example by
						// EmoLogic.notifyEmoStateChanged, decides the button.
						EmoLogic.updateButtonState(item.getActionState(), context, button, progressBar);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's views on the convert view tag; the search layout fills only headerView and
	 * nameView.
	 */
	private class ViewHolder {
		ImageView headerView;
		TextView nameView;
		ImageView numView;
		TLDownEmoLinearLayout downLayout;
		TextView authorView;
	}
}
