/*
 * Emoticon grid that turns a long press into a floating preview window and a tap into a pick
 * callback. With drag enabled, dispatchTouchEvent stores the down point and the touched cell's
 * geometry and posts LongPressTask on handler. If the finger stays inside the cell and within 8
 * pixels for longPressDelay ms, the task calls showPreview. For a non-empty emoticon, showPreview
 * sets dragging, vibrates, dims the cell and adds a view through WindowManager. While dragging,
 * each move re-resolves the cell under the finger and refreshes the preview; up or cancel removes
 * it. On a release without dragging, onTouchEvent's ACTION_UP branch passes position to
 * OnEmoPickListener.
 */
package com.weldabex.module.emoface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.adapter2.ListDataAdapter;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.emoface.chargeemo.EmoLogic;
import com.weldabex.module.lele.ChatImageLogic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TLEmoGridView extends GridView {
	protected static final String TAG = "TLEmoGridView";

	public static final int SIZE_SMALL = 0;// 小尺寸
	public static final int SIZE_LARGE = 1;// 中尺寸
	
	private static final int DEFAULT_FLAG = 1;
	/**
	 * 显示的模式：0为小尺寸，1为中尺寸
	 */
	private int displayMode = SIZE_SMALL;
	/**
	 * 表情的初始尺寸
	 */
	private final int initialWidth = FaceTextUtil.xlargeSize;
	/**
	 * 长按触发时间
	 */
	private long longPressDelay = 500;

	// Variables changing on long press
	private boolean dragging = false;// 是否是处于拖拽状态中
	/**
	 * Down point in view coordinates; package-visible because LongPressTask hands them to the
	 * preview.
	 */
	int downX = 0;
	int downY = 0;

	private int moveX = 0;
	/**
	 * Latest move y, read by AutoScrollTask against topEdge and bottomEdge.
	 */
	int moveY = 0;

	/**
	 * Adapter index under the finger, or -1 when the point is on no cell; position is what
	 * showPreview and onPick use, and moves update it while dragging.
	 */
	private int downPosition = 0;
	private int position = 0;
	private View touchedView = null;
	private Vibrator vibrator = null;// 震动管理类
	private WindowManager windowManager = null;// 用于显示预览窗口
	private WindowManager.LayoutParams previewParams = null;// 用于绘制预览窗口
	private View previewView = null;// 绘制预览窗口的view对象
	/**
	 * Touch point minus the touched cell's top-left corner, so x - offsetX gives where that corner
	 * sits for a pointer at x; downX 100 on a cell whose left is 80 gives 20.
	 */
	private int offsetY = 0;
	private int offsetX = 0;
	/**
	 * Screen minus view coordinates at the down event, used to place the preview window in screen
	 * space.
	 */
	private int rawOffsetY = 0;
	private int rawOffsetX = 0;
	private int statusBarHeight = 0;// 手机状态栏高度
	/**
	 * Both are set to half the grid height on each down, so AutoScrollTask scrolls forward below
	 * the middle and back above it.
	 */
	int topEdge = 0;
	int bottomEdge = 0;
	/**
	 * Gate for the long-press and preview logic in dispatchTouchEvent; onTouchEvent's non-drag
	 * branch still runs when it is false.
	 */
	boolean dragEnabled = false;

	private int numColumns = 0;
	private int columnWidth = 0;
	private boolean numColumnsSet = false;
	private int horizontalSpacing = 0;
	/**
	 * Measured size of the touched cell, taken again on each down.
	 */
	private int itemWidth = LayoutParams.WRAP_CONTENT;
	private int itemHeight = LayoutParams.WRAP_CONTENT;
	private Context hostContext = null;

	/**
	 * Set only when the adapter is a ListDataAdapter; showPreview reads items from it by position.
	 */
	private ListDataAdapter<?> emoAdapter = null;
	private String previewText = null;// 预览窗口的文字显示内容
	private String emoPath = null;// 当前表情的物理路径或表情的资源id
	private String lastPath = null;// 上一次的表情的物理路径
	private OnEmoPickListener pickListener;
	private String prefix = "";
	private int emoType = -1;
	private String textFormat = "";
	private boolean vibrateEnabled = true;

	// Event handling

	/**
	 * The handler to trigger in next interval to detect long press state of user.
	 */
	Handler handler = new Handler();
	/**
	 * action to perform on long press
	 */
	private Runnable longPressTask = new LongPressTask(this);

	/**
	 * Scrolls the list automatically while dragging
	 */
	Runnable autoScrollTask = new AutoScrollTask(this);

	/**
	 * Lets the long press task show the preview window.
	 */
	static void triggerPreview(TLEmoGridView view, boolean isMove, int x, int y) {
		view.showPreview(isMove, x, y);
	}

	/**
	 * The constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TLEmoGridView(Context context, AttributeSet attrs, int defStyle) {
		// The status bar lookup casts context to Activity, so this view has to be created with an
		// Activity context.
		super(context, attrs, defStyle);
		hostContext = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 获取状态栏的高度
		statusBarHeight = TLEmoGridView.getStatusBarHeight(context);
		// numColumns starts as AUTO_FIT so onMeasure works the count out from columnWidth.
		if (!numColumnsSet) {
			numColumns = AUTO_FIT;
		}

		initView();
	}

	/**
	 * The constructor
	 */
	public TLEmoGridView(Context context) {
		this(context, null);
	}

	/**
	 * The constructor
	 */
	public TLEmoGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * A transparent background and selector hide the pressed-cell highlight; the spacing setters
	 * go through this class's overrides, so horizontalSpacing is reset to 0 here.
	 */
	private void initView() {
		setBackgroundColor(ResourcesUtil.getColor2(hostContext, R.color.transparent));
		setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// 设置横向间隔
		setHorizontalSpacing(0);
		// 设置纵向间隔
		setVerticalSpacing(0);
		// 设置布局参数
		android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(
				android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setGravity(Gravity.CENTER);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * @param numColumns
	 *            set the number of columns when using long press mode.
	 */
	@Override
	public void setNumColumns(int numColumns) {
		// Storing the count means onMeasure's AUTO_FIT branch no longer applies, unless AUTO_FIT
		// itself is passed.
		super.setNumColumns(numColumns);
		this.numColumnsSet = true;
		this.numColumns = numColumns;
	}

	/**
	 * @param columnWidth
	 *            set the column width when using long press mode.
	 */
	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	/**
	 * @param horizontalSpacing
	 *            set the horizontal spacing between drawn items when using long press mode.
	 */
	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	/**
	 * 设置显示的模式：0为小尺寸，1为中尺寸
	 * 
	 * @param displayMode
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/**
	 * 设置表情的前缀
	 * 
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setEmoType(int emoType) {
		this.emoType = emoType;
	}

	public void setTextFormat(String textFormat) {
		this.textFormat = textFormat;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof ListDataAdapter<?>) {
			emoAdapter = (ListDataAdapter<?>) adapter;
		}
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	// 重写本方法，设置每列的宽度和个数
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry, lets
		// GridView measure every row, so the grid's height is its full content height rather than
		// a scrolling window.
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		// Only while numColumns is AUTO_FIT; the count worked out below replaces it, so this runs
		// on the first measure only, and without a columnWidth it becomes 2.
		if (numColumns == AUTO_FIT) {
			if (columnWidth > 0) {
				int gridWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
				// Example: 400 px of width and columnWidth 90 give 4; with horizontalSpacing 20,
				// 4*90 + 3*20 = 420 > 400, so the loop drops to 3, which needs 310 px.
				int columnsCount = gridWidth / columnWidth;
				if (columnsCount > 0) {
					while (columnsCount != 1 && (columnsCount * columnWidth) + ((columnsCount - 1) * horizontalSpacing) > gridWidth) {
						columnsCount--;
					}
				}
				numColumns = Math.max(columnsCount, 1);
			} else {
				numColumns = 2;
			}

		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	/**
	 * Set the time in milliseconds to trigger long press.
	 * 
	 * @param delay
	 */
	public void setLongPressDelay(long delay) {
		this.longPressDelay = delay;
	}

	/**
	 * 判断一个点是否在指定视图的范围内
	 * 
	 * @param v
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isInside(View v, int x, int y) {
		// Compares against the view's left and top in this grid's coordinates with inclusive
		// edges; a null view counts as outside.
		boolean isResult = false;
		if (v != null) {
			int left = v.getLeft();
			int top = v.getTop();
			if (x >= left && x <= left + v.getWidth() && y >= top && y <= top + v.getHeight()) {
				isResult = true;
			}
		}
		return isResult;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = false;
		if (dragEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				// pointToPosition gives -1 when the point is on no cell.
				position = downPosition = pointToPosition(downX, downY);
				// 第20格不触发长按预览
				if (position == 20) {
					break;
				}

				handler.postDelayed(longPressTask, longPressDelay);
				if (downPosition == -1) {
					return super.dispatchTouchEvent(event);
				}

				// getChildAt counts on-screen children only, hence the subtraction: first visible
				// 8 and position 10 give child 2.
				touchedView = getChildAt(downPosition - getFirstVisiblePosition());
				offsetY = downY - touchedView.getTop();
				offsetX = downX - touchedView.getLeft();
				itemWidth = touchedView.getMeasuredWidth();
				itemHeight = touchedView.getMeasuredHeight();
				rawOffsetY = (int) (event.getRawY() - downY);
				rawOffsetX = (int) (event.getRawX() - downX);
				topEdge = getHeight() / 2;
				bottomEdge = getHeight() / 2;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Release or cancel lets the parent intercept again and drops pending tasks, so
				// the long press can't fire after the finger lifts.
				requestDisallowInterceptTouchEvent(false);
				handler.removeCallbacks(longPressTask);
				handler.removeCallbacks(autoScrollTask);

				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) event.getX();
				moveY = (int) event.getY();
				// Leaving the touched cell cancels a long press that hasn't fired yet; once
				// dragging, this check changes nothing.
				boolean inside = isInside(touchedView, moveX, moveY);
				if (!inside) {
					handler.removeCallbacks(longPressTask);
				}

				// Within the 8-pixel slop, or once dragging, the event goes on to GridView; while
				// dragging, the cell under the finger is looked up again and the preview moved
				// with it.
				if ((Math.abs(downX - moveX) <= 8 && Math.abs(downY - moveY) <= 8) || dragging) {

					if (dragging) {
						position = downPosition = pointToPosition(moveX, moveY);
						showPreview(true, moveX, moveY);
					}

					break;
				}
				// 如果手指滑动距离超过一定大小，那么认为是想滚动列表，则不处理
				requestDisallowInterceptTouchEvent(false);
				// Returning false below skips super.dispatchTouchEvent, so GridView itself never
				// receives this move, and the parent may intercept again.
				handler.removeCallbacks(longPressTask);
				handler.removeCallbacks(autoScrollTask);
				return result;

			default:
				break;
			}
		}
		result = super.dispatchTouchEvent(event);
		return result;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		// While a preview is up, events are consumed here without reaching GridView, so the grid
		// neither scrolls nor reports a pick.
		if (dragEnabled && (dragging) && previewView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				handler.removeCallbacks(longPressTask);
				handler.removeCallbacks(autoScrollTask);
				// Up or cancel ends the drag: the window is removed and the dimmed cell goes back
				// to full opacity.
				hidePreview();
				dragging = false;
				if (touchedView != null) {
					touchedView.setAlpha(1);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				moveX = (int) event.getX();
				moveY = (int) event.getY();
				break;
			}

		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				dragging = false;
				handler.removeCallbacks(longPressTask);
				handler.removeCallbacks(autoScrollTask);
				if (touchedView != null) {
					touchedView.setAlpha(1);
				}
				// position is whatever dispatchTouchEvent last stored and can be -1 for a press
				// off any cell.
				if (pickListener != null) {
					pickListener.onPick(position);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are consumed without calling GridView, so they never scroll the grid from
				// here.
				return result;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				handler.removeCallbacks(longPressTask);
				handler.removeCallbacks(autoScrollTask);
				if (touchedView != null) {
					touchedView.setAlpha(1);
				}
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Set listener to be called on a view is picked up.
	 * 
	 * @param listener
	 */
	public void setOnPickListener(OnEmoPickListener listener) {
		pickListener = listener;
	}

	@SuppressLint("NewApi")
	private void showPreview(boolean isMove, int x, int y) {
		// position may come from the latest move, so the preview follows the cell under the
		// finger.
		Object emo = emoAdapter.getItem(position);
		EmoItem emoItem = null;
		EmoFace emoFace = null;
		com.weldabex.module.emoface.chargeemo.EmoFace emoFace2 = null;
		String emoFileName = "";
		if (emo instanceof EmoItem) {
			emoItem = (EmoItem) emo;
			if (StringUtils.isNotBlank(emoItem.text)) {
				// Brackets are stripped for the label and the resource id becomes the path: text
				// "[smile]" with resId 12 gives label "smile" and emoPath "12".
				previewText = emoItem.text.replace("[", "").replace("]", "");
				emoPath = emoItem.resId + "";
			}

		} else if (emo instanceof com.weldabex.module.emoface.chargeemo.EmoFace) {
			emoFace2 = (com.weldabex.module.emoface.chargeemo.EmoFace) emo;
			// prefix is joined to fileName directly; the label is size, passed through textFormat
			// when set, so format "(%s)" and size 3 give "(3)".
			emoPath = prefix + emoFace2.fileName;
			emoFileName = emoFace2.fileName;
			String tem = emoFace2.size + "";
			if (StringUtils.isNotBlank(textFormat)) {
				tem = String.format(textFormat, tem);
			}
			previewText = tem;
		} else if (emo instanceof EmoFace) {
			emoFace = (EmoFace) emo;
			emoPath = prefix + emoFace.fileName;
			emoFileName = emoFace.fileName;
			String tem = emoFace.name;
			if (StringUtils.isNotBlank(textFormat)) {
				tem = String.format(textFormat, tem);
			}
			previewText = tem;
		}
		if (!isMove) {
			// A path of "0" comes from an EmoItem with resId 0, a blank cell; returning here
			// leaves dragging false, so no preview opens and a later release can still pick.
			if (StringUtils.isNullOrEmpty(emoPath) || "0".equals(emoPath)) {
				// 空字符串不需要视觉反馈
				return;
			}
			dragging = true;
			if (this.vibrateEnabled) {
				vibrator.vibrate(100);
			}
			if (touchedView != null) {
				touchedView.setAlpha(.5f);
			}
		}
		// 获取显示区默认尺寸
		int sizeTem = ChatImageLogic.getThumbnailSize();
		// 获取当前宽高
		int width = DensityUtil.dipToPx(hostContext, itemWidth + 5);
		int height = DensityUtil.dipToPx(hostContext, itemHeight + 5);
		// 宽高先不小于默认尺寸，再不大于默认尺寸
		if (width < sizeTem) {
			width = sizeTem;
		}
		if (height < sizeTem) {
			height = sizeTem;
		}
		if (width > sizeTem) {
			width = sizeTem;
		}
		if (height > sizeTem) {
			height = sizeTem;
		}
		// Created once and kept; width and height are both taken from height, and the flags keep
		// the window from taking focus or touches, so events still reach the grid.
		if (previewParams == null) {
			previewParams = new WindowManager.LayoutParams();
			previewParams.format = PixelFormat.TRANSLUCENT;
			previewParams.gravity = Gravity.LEFT | Gravity.TOP;
			previewParams.alpha = 1.0f;
			previewParams.width = height;
			previewParams.height = height;
			previewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}

		// top holds the horizontal and left the vertical window position: the cell's screen left
		// shifted back by 13% of the preview size, and the cell's screen top less the status bar
		// and the preview's size, so the window sits above the cell; with sizeTem 200 the shift is
		// 26 px.
		int top = (int) (x - offsetX + rawOffsetX - height * 0.13f);
		int left = y - offsetY + rawOffsetY - statusBarHeight - width;

		previewParams.x = top;
		previewParams.y = left;

		// Inflated and added once; later calls only move it until hidePreview removes it.
		if (previewView == null) {
			previewView = LayoutInflater.from(hostContext).inflate(R.layout.tl_preview_emo_layout, null);
			windowManager.addView(previewView, previewParams);
		}
		// 判断是不是同一个表情
		if (StringUtils.isNullOrEmpty(lastPath) || !lastPath.contains(emoPath)) {
			GifImageView ivGifFace = (GifImageView) ViewHolderUtil.findViewCached(previewView, R.id.ivGifView);
			TextView tvText = (TextView) ViewHolderUtil.findViewCached(previewView, R.id.tvText);
			ProgressBar pbProgressLoading = (ProgressBar) ViewHolderUtil.findViewCached(previewView, R.id.pbProgressLoading);
			ivGifFace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ivGifFace.setVisibility(View.VISIBLE);
			tvText.setVisibility(View.GONE);
			pbProgressLoading.setVisibility(View.GONE);
			if (StringUtils.isNotBlank(this.previewText)) {
				tvText.setVisibility(View.VISIBLE);
				tvText.setText(previewText);
			}
			// Small mode shows emoItem's drawable at half of sizeTem, so it relies on the adapter
			// holding EmoItem objects.
			if (displayMode == SIZE_SMALL) {
				int s2 = (int) (sizeTem * 0.5f);
				ivGifFace.setLayoutParams(new LinearLayout.LayoutParams(s2, s2));
				ivGifFace.setImageResource(emoItem.resId);
			} else if (displayMode == SIZE_LARGE) {
				int s2 = (int) (sizeTem * 0.75f);
				ivGifFace.setLayoutParams(new LinearLayout.LayoutParams(s2, s2));
				// Large mode, at three quarters of sizeTem, plays a local file straight as a
				// GifDrawable. If the file can't be read that way, its file URI goes to the image
				// loader with ImageLoadCallback; a missing file's download URL goes the same way.
				boolean bUri = false;
				String uri = "";
				if (FileUtils.isFile(emoPath)) {// 文件存在本地
					try {
						GifDrawable gifDrawable = new GifDrawable(new File(emoPath));
						ivGifFace.setImageDrawable(gifDrawable);
					} catch (IOException e) {
						uri = Uri.fromFile(new File(emoPath)).toString();
						bUri = true;
					}
				} else {
					AppLog.log(TAG, emoPath + "表情不存在，要去下载");
					uri = EmoLogic.buildEmoDownloadUrl(emoFileName, emoType);
					bUri = true;
				}
				if (bUri) {
					ImageLoader.getInstance().displayImage(uri, ivGifFace, ChatImageLogic.DEFAULT_OPTIONS, new ImageLoadCallback(this));
				}
			}
		}
		// Applied on every call, including moves over the same emoticon.
		windowManager.updateViewLayout(previewView, previewParams);
		// Recorded after the update so the next call can skip reloading the same emoticon.
		lastPath = emoPath;
	}

	/**
	 * hide preview window.
	 */
	private void hidePreview() {
		if (previewView != null) {
			// Clearing previewView and the paths makes the next showPreview re-inflate the window
			// and reload the image.
			windowManager.removeView(previewView);
			previewView = null;
			emoPath = null;
			previewText = null;
			lastPath = null;
		}
	}

	/**
	 * 获取手机状态栏的高度
	 * 
	 * @param context
	 * @return
	 */
	private static int getStatusBarHeight(Context context) {
		// frame.top can be 0, for instance before the window is laid out; the fallback reads the
		// platform's internal status_bar_height dimension id by reflection, and any failure leaves
		// 0.
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e1) {
			}
		}
		return statusBarHeight;
	}

	/**
	 * Interface for pick event listening
	 * 
	 */
	public static interface OnEmoPickListener {
		void onPick(int position);
	}

}
