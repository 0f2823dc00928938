/*
 * Builds a grid of chat tool buttons, each a TextView with an icon above its label. initViews
 * fills the layout with a RecyclerView backed by ToolAdapter. The adapter takes its icons from
 * toolIcons and its labels from its own labels array, both indexed by position. A click reports
 * that position to the listener set through setOnToolClickListener.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.module.R;

/**
 * 聊天工具栏
 */
public class TLChatToolLayout extends RelativeLayout {
	private Context context = null;
	/**
	 * The position of each icon is the index passed to onToolClick. It must also line up with
	 * labels in ToolAdapter, which getItemCount does not check.
	 */
	public final Integer[] toolIcons = { R.drawable.tool_photo_selector,// 照片
			R.drawable.tool_camera_selector, R.drawable.tool_location_selector,// 位置
			R.drawable.tool_contact_selector, R.drawable.tool_gift_selector,// 乐乐礼物
			R.drawable.tool_snap_selector// 阅后即焚
	};

	public TLChatToolLayout(Context context) {
		super(context, null);
		this.context = context;
		initViews();
	}

	public TLChatToolLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initViews();
	}

	public TLChatToolLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * 布置好工具的位置
	 */
	private void initViews() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundColor(context.getResources().getColor(
				R.color.bgColor));
		this.setLayoutParams(lp);

		// 工具是4列
		GridLayoutManager gridManager = new GridLayoutManager(context, 4);

		// With four columns, the six tools lay out as a row of 4 and then a row of 2.
		ToolAdapter adapter = new ToolAdapter(context, toolIcons);

		RecyclerView recyclerView = new RecyclerView(context);
		// The grid fills the whole layout and is centred in it.
		RelativeLayout.LayoutParams recyclerLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		recyclerLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		recyclerView.setLayoutManager(gridManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutParams(recyclerLp);
		this.addView(recyclerView);
	}

	/**
	 * 工具适配器
	 */
	private class ToolAdapter extends RecyclerView.Adapter {
		// 各个工具按钮的icon
		private Integer[] icons = null;

		private Context context = null;

		/**
		 * One LayoutParams instance is shared by every item view, and its margins are set once in
		 * the constructor.
		 */
		private RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		/**
		 * The icon is drawn as a sixty_dp square above the label text.
		 */
		private int iconSize = TLChatToolLayout.this.context.getResources()
				.getDimensionPixelSize(R.dimen.sixty_dp);// icon在上方，字在下方
		private final Integer[] labels = { R.string.tool_photo, // 照片
				R.string.tool_camera, // 相机
				R.string.tool_location, // 地址
				R.string.tool_contact, // 名片
				R.string.tool_gift, // 乐乐礼物
				R.string.tool_snap// 阅后即焚
		};

		public ToolAdapter(Context context, Integer[] icons) {
			this.icons = icons;
			this.context = context;
			// A ten_dp margin on every side of each item separates neighbouring tools.
			int padding = TLChatToolLayout.this.context.getResources()
					.getDimensionPixelSize(R.dimen.ten_dp);
			itemParams.setMargins(padding, padding, padding, padding);
		}

		@Override
		public int getItemCount() {
			// The item count comes from icons, so labels must have at least as many entries.
			return icons.length;
		}

		public ToolViewHolder createHolder(ViewGroup parent, int viewType) {
			TextView label = new TextView(context);
			label.setLayoutParams(itemParams);
			label.setGravity(Gravity.CENTER);
			return new ToolViewHolder(label);
		}

		public void bindHolder(ToolViewHolder holder, int position) {
			// 设置ICON
			Drawable iconDrawable = TLChatToolLayout.this.context
					.getResources().getDrawable(icons[position]);
			// setCompoundDrawables uses the drawable's bounds, so they must be set first or the
			// icon has no size.
			iconDrawable.setBounds(0, 0, iconSize, iconSize);
			holder.label.setCompoundDrawables(null, iconDrawable, null, null);

			// 设置字符
			holder.label.setText(labels[position]);
		}

		class ToolViewHolder extends RecyclerView.ViewHolder implements
				OnClickListener {
			public TextView label = null;

			public ToolViewHolder(TextView label) {
				super(label);
				this.label = label;
				this.label.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set after the layout is built.
				// With no listener, clicks do nothing.
				if (listener != null) {
					// RecyclerView reports NO_POSITION (-1) if the holder is not bound at that
					// moment.
					listener.onToolClick(getAdapterPosition());
				}
			}
		}

		/**
		 * The generic adapter hooks pass through to the typed helpers. Only this adapter creates
		 * holders, so the cast in onBindViewHolder holds.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			bindHolder((ToolViewHolder) holder, position);
		}
	}

	/**
	 * Shared by all holders through the outer instance.
	 */
	private OnToolClickListener listener = null;

	public void setOnToolClickListener(OnToolClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 工具点击的回调
	 */
	public interface OnToolClickListener {
		public void onToolClick(int position);
	}
}
