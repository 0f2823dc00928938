/*
 * Adapter for the search suggestion list, where each string item becomes one row. A row shows the
 * search prompt followed by the keyword in quotes. An item equal to the no-result text is instead
 * shown as grey, centred plain text, and its row is disabled.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.adapter2.ListDataAdapter;
import com.weldabex.utils.ResourcesUtil;

import java.util.List;

public class SearchKeyAdapter extends ListDataAdapter<String> {
	/**
	 * Each item is compared with this text to find the no-result row.
	 */
	private final String noResultText = ResourcesUtil.getString2(context, R.string.emo_no_result);

	public SearchKeyAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View contentView, ViewGroup viewgroup) {
		SearchViewHolder holder;
		// Views are reused through a holder stored as the view's tag; a new row is inflated only
		// when no view is recycled.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.befor_search_item, null);
			holder = new SearchViewHolder();
			holder.textView = (TextView) contentView.findViewById(R.id.tvSearchKey);
			contentView.setTag(holder);
		} else {
			holder = (SearchViewHolder) contentView.getTag();
		}

		String keyWord = getItem(position);
		// A null item leaves a recycled row's old text in place.
		if (keyWord != null) {
			StringBuffer sb = new StringBuffer();
			String searchValue = "";
			searchValue = ResourcesUtil.getString2(context, R.string.search_emo);
			sb.append(searchValue);
			sb.append(" \"");
			sb.append(keyWord);
			sb.append("\"");
			// With the item cat, the row reads the prompt, a space, then cat in quotes. The
			// no-result string is shown as it is, without the prompt.
			if (keyWord.equals(noResultText)) {
				holder.textView.setText(keyWord);
				holder.textView.setTextColor(Color.GRAY);
				holder.textView.setGravity(Gravity.CENTER);
			} else {
				holder.textView.setText(sb.toString());
				holder.textView.setTextColor(ResourcesUtil.getColor2(context, R.color.search_color));
				holder.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}

		return contentView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Returning false keeps the no-result row from being clicked.
		if(noResultText.equals(getItem(position))){
			return false;
		}else{			
			return super.isEnabled(position);
		}
	}

	private class SearchViewHolder {
		TextView textView;
	}
}
