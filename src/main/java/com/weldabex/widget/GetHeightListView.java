package com.weldabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GetHeightListView extends ListView {
	
	private final String TAG = "GetHeightListView";
	
	public GetHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GetHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GetHeightListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size makes ListView measure every row, so the height is the
		// full content height. The shift by 2 keeps the size inside the bits a MeasureSpec leaves
		// for size.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
