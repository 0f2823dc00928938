/*
 * Draws a vertical strip of index letters and maps touches on it to letter selections for a
 * listener. setLetters supplies the list, both onDraw and dispatchTouchEvent derive row height
 * from the same scaleHeight result, and selectedIndex is shared between them so the touched letter
 * is drawn white and bold. A down or move onto a new row reports that letter; lifting the finger
 * clears the selection, background and the optional hint view. setLetterArray feeds only getLetter
 * and is separate from the drawn list.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

public class ContactRightCharacterListView extends View {
	protected final static String LOG_TAG = "ContactRightCharacterListView";

	/**
	 * 字母数组
	 */
	private String[] letterArray = null;

	/**
	 * 显示的字母列表
	 */
	private ArrayList<String> letterList = new ArrayList<String>();

	/**
	 * 选中字母索引
	 */
	private int selectedIndex = -1;

	/**
	 * 画笔
	 */
	private Paint paint = new Paint();

	/**
	 * 按下状态
	 */
	private boolean pressed = false;

	/**
	 * 字母提示文本框
	 */
	private TextView hintView = null;

	private int margin = 5;
	
	public void setLetters(ArrayList<String> lettes) {
		this.letterList = lettes;
		AppLog.log(LOG_TAG, "setTheLetters:" + letterList.size());
	}

	public void setLetterArray(String[] letterArray) {
		this.letterArray = letterArray;
	}

	/**
	 * Returns an empty string when no array has been set or the index is at or beyond its length.
	 */
	public String getLetter(int index) {
		if (letterArray != null && letterArray.length > index) {
			return letterArray[index];
		}
		return "";
	}

	public void clear() {

	}

	/**
	 * Short lists use only part of the height so letters are not spread thin. Lists of 11 or more
	 * use it all. With height 1000: one letter gives 510, two or three give 810, four to ten give
	 * 910.
	 */
	private int scaleHeight(int height) {
		if (letterList.size() <= 1) {
			height = (int) (height * 0.5f) + 10;
		} else if (letterList.size() <= 3) {
			height = (int) (height * 0.8f) + 10;
		} else if (letterList.size() <= 10) {
			height = (int) (height * 0.9f) + 10;
		}
		return height;
	}

	public ContactRightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ContactRightCharacterListView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (pressed) {

		}

		int viewHeight = this.getHeight();
		int viewWidth = this.getWidth();
		if (letterList != null && letterList.size() > 0) {
			int height = scaleHeight(viewHeight);
			// Ten pixels total are kept for margins. For example, 910 scaled height and 5 letters
			// give 180 px rows, and row i's baseline is 180·(i+1), so letter 0 sits on y=180.
			int singleHeight = (height - margin * 2) / letterList.size();
			for (int i = 0; i < letterList.size(); i++) {
				paint.setColor(Color.parseColor("#007aff"));
				paint.setAntiAlias(true);
				if (i == selectedIndex) {
					paint.setColor(Color.parseColor("#ffffff"));
					paint.setFakeBoldText(true);
				}
				float xPos = viewWidth / 2
						- paint.measureText(letterList.get(i)) / 2;
				paint.setTextSize(getResources().getDimensionPixelSize(
						R.dimen.fontSize_12));
				float yPos = singleHeight * i + singleHeight;
				canvas.drawText(letterList.get(i), xPos, yPos, paint);
				// The reset clears the selected row's white colour and fake bold, so each next
				// letter starts from default paint settings.
				paint.reset();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Touches are handled here instead of in onTouchEvent, so the strip reacts while letters
		// exist without relying on click or focus handling.
		final int action = motionEvent.getAction();
		
		final float yPos = motionEvent.getY();
		final int oldSelected = selectedIndex;
		boolean handle = false;
		if (letterList != null && letterList.size() > 0) {
			OnLetterSelectedListener listener = letterListener;
			//这里注意整个高度要除以scaleHeight
			int tempIndex = (int) (yPos / scaleHeight(getHeight()) * letterList
					.size());

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				setBackgroundResource(R.drawable.addressbook_icon_bg);
				pressed = true;
				// A letter is reported only when the row differs from the current selection. Down
				// additionally skips blank letters; move does not.
				if (oldSelected != tempIndex && listener != null) {
					if (tempIndex >= 0 && tempIndex < letterList.size()) {
						String text = letterList.get(tempIndex);
						if (StringUtils.isNotBlank(text)) {
							listener.onLetterSelected(text);
							selectedIndex = tempIndex;
							invalidate();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (oldSelected != tempIndex && listener != null) {
					if (tempIndex >= 0 && tempIndex < letterList.size()) {
						listener.onLetterSelected(letterList.get(tempIndex));
						selectedIndex = tempIndex;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				setBackgroundColor(getContext().getResources().getColor(
						R.color.transparent));
				
				if (hintView != null) {
					hintView.setVisibility(View.GONE);
				}
				pressed = false;
				// Resetting to -1 lets the next press on the same letter report it again.
				selectedIndex = -1;
				invalidate();
				break;
			}
			// Returning true claims every gesture when letters exist. With no letters, the default
			// view dispatch decides.
			handle = true;
		}else{
			handle = super.dispatchTouchEvent(motionEvent);
		}
		return handle;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private OnLetterSelectedListener letterListener = null;

	public void setLetterListener(OnLetterSelectedListener listener) {
		letterListener = listener;
	}

	/**
	 * This class only hides the hint view on release. Showing it and setting its text are left to
	 * the caller.
	 */
	public void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	/**
	 * 字母处理监听器
	 */
	public interface OnLetterSelectedListener {
		/**
		 * 点击字母回调接口
		 */
		void onLetterSelected(String s);
	}
}
