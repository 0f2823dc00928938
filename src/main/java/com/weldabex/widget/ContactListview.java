/*
 * A ListView whose first header row is an inflated search bar containing an EditText and a switch
 * ImageView. Both receive one shared click listener, and the EditText also gets a text watcher.
 * Each helper is built with this list. Any touch on the list hides the soft keyboard before normal
 * scrolling and clicks. Callers register an OnContactSearchListener, which reports focus, text and
 * clear events for the search box.
 */
package com.weldabex.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldabex.module.R;

public class ContactListview extends ListView {
	private final static String LOG_TAG = "ContactListview";
	
	EditText searchEditText = null;
	ImageView switchButton = null;
	
	private InputMethodManager inputMethodManager = null;
	
	public ContactListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ContactListview(Context context) {
		this(context, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With HIDE_NOT_ALWAYS the keyboard stays up if the user forced it open. This line relies
		// on initialize having already set inputMethodManager.
		inputMethodManager.hideSoftInputFromWindow(ContactListview.this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(ev);
	}

	private void initialize(Context context) {
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		addSearchHeader(context);
	}
	
	/**
	 * Field initializers run after super() but before the constructor body calls initialize, so
	 * both helpers exist when addSearchHeader attaches them.
	 */
	private OnClickListener clickListener = new SearchClickListener(this);
	
	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);
	
	private void addSearchHeader(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated without a parent because addHeaderView supplies the list's own
		// layout parameters.
		View view = inflater.inflate(R.layout.contact_headview, null, false);
		View searchView = (View) view.findViewById(R.id.contact_search);
		searchEditText = (EditText) searchView.findViewById(R.id.tvSearch);
		searchEditText.addTextChangedListener(searchTextWatcher);
		searchEditText.setOnClickListener(clickListener);
		switchButton = (ImageView) searchView.findViewById(R.id.btnswitch);
		switchButton.setOnClickListener(clickListener);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		// Focus is requested at construction, so the search box is the focused view when the list
		// first appears.
		searchEditText.requestFocus();
		addHeaderView(view);
	}
	
	/**
	 * Null until setSearchListener is called. It is package-private, like the two header views, so
	 * other classes in this package can reach it.
	 */
	OnContactSearchListener searchListener = null;
	
	public void setSearchListener(OnContactSearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * 好友搜索操作回调接口
	 */
	public interface OnContactSearchListener {
		
		/**
		 * 搜索框焦点改变回调方法
		 * 
		 * @param hasFocus
		 */
		public void onSearchFocusChanged(boolean hasFocus);
		
		/**
		 * 文本框文本改变回调方法
		 * 
		 * @param text
		 */
		public void onSearchTextChanged(String text);

		/**
		 * 搜索清除点击回调方法
		 */
		public void onSearchCleared();
	}
}
