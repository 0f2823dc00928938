/*
 * Renders a list of ChatExtraInfo entries as stacked clickable rows, each with a title beside a
 * square image. setNewsItems first removes all children, so calling it again replaces the rows,
 * and a null list just clears them. For each row, the listener gets onBindView before the click
 * handler is set. ItemClickListener then receives that row's content as its URL.
 */
package com.weldabex.module.lele.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.ResourcesUtil;

import java.util.List;

public class TLPublicNewsLinearLayout extends LinearLayout {
	
	private Context context = null;
	
	public TLPublicNewsLinearLayout(Context context) {
		this(context, null);
	}
	
	public TLPublicNewsLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@SuppressLint("NewApi")
	public TLPublicNewsLinearLayout(Context context, AttributeSet arrts, int defStyle) {
		super(context, arrts, defStyle);
		this.context = context;
	}
	
	public void setNewsItems(List<ChatExtraInfo> list, ItemListener listener) {
		if(getChildCount() > 0) removeAllViews();
		if(list != null) {
			final int count = list.size();
			
			// One itemParams instance is reused by the rows and their inner layouts. From the
			// second row on, its top margin is -1dp, pulling each later row up by 1dp.
			LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemParams.gravity = Gravity.CENTER_VERTICAL;
			
			// Weight 1 lets the title take the width left over after the image and the 10dp right
			// margin.
			LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			textParams.gravity = Gravity.CENTER_VERTICAL;
			textParams.rightMargin = DensityUtil.dipToPx(context, 10f);
			
			// The image is a 40dp square, center-cropped.
			int bound = DensityUtil.dipToPx(context, 40f);
			LayoutParams imageParams = new LayoutParams(bound, bound);
			imageParams.gravity = Gravity.CENTER_VERTICAL;
			
			int _8dp = DensityUtil.dipToPx(context, 8f);
			
			for(int i = 0; i < count; i++) {
				ChatExtraInfo extraInfo = list.get(i);
				final String title = extraInfo.title;
				final String summary = extraInfo.summary;
				final String url = extraInfo.content;
				
				LinearLayout newsItemLinearLayout = new LinearLayout(context);
				newsItemLinearLayout.setClickable(true);
				newsItemLinearLayout.setOrientation(LinearLayout.VERTICAL);
				newsItemLinearLayout.setPadding(_8dp, _8dp, _8dp, _8dp);
				// The first row always gets the news-item selector, the last row the bottom
				// selector, and middle rows the news-item selector. With a single entry, i == 0
				// wins, so that row never gets the bottom selector.
				if(i == 0) {
					newsItemLinearLayout.setBackgroundResource(R.drawable.chat_item_more_news_item_selector);
				} else if(i == count - 1) {
					itemParams.topMargin = DensityUtil.dipToPx(context, -1f);
					newsItemLinearLayout.setLayoutParams(itemParams);
					newsItemLinearLayout.setBackgroundResource(R.drawable.chat_item_bottom_selector);
				} else{
					itemParams.topMargin = DensityUtil.dipToPx(context, -1f);
					newsItemLinearLayout.setLayoutParams(itemParams);
					newsItemLinearLayout.setBackgroundResource(R.drawable.chat_item_more_news_item_selector);
				}
				// onBindView runs before setOnClickListener, so the listener cannot replace the
				// row's click handler here. A null listener is still passed to ItemClickListener.
				if(listener != null) listener.onBindView(newsItemLinearLayout);
				newsItemLinearLayout.setOnClickListener(new ItemClickListener(this, listener, url));
				
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(itemParams);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setBackgroundColor(ResourcesUtil.getColor2(context, R.color.transparent));
				
				TextView txtTitle = new TextView(context);
				txtTitle.setLayoutParams(textParams);
				txtTitle.setTextSize(15f);
				
				ImageView image = new ImageView(context);
				image.setLayoutParams(imageParams);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				txtTitle.setText(title);
				// summary is used as the image source, while content serves as the click URL.
				ChatImageLogic.displayImageSimple(summary, image);
				
				linearLayout.addView(txtTitle, 0);
				linearLayout.addView(image, 1);
				newsItemLinearLayout.addView(linearLayout);
				addView(newsItemLinearLayout, i);
			}
		}
	}
	
	/**
	 * onBindView is called once per row as it is built; onItemClick receives that row's content
	 * string.
	 */
	public interface ItemListener {
		public void onItemClick(String url);
		
		public void onBindView(View itemView);
	}

}
