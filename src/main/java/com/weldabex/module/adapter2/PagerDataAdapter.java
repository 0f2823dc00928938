/*
 * Keeps a list of items for a ViewPager and leaves building each page to a subclass through
 * createPage. The list methods change the shared items list in place and then call
 * notifyDataSetChanged, so the pager recounts pages from getCount. A page object from createPage
 * is matched to its view by equality, and the pager later removes that object from the container
 * when it destroys the page.
 */
package com.weldabex.module.adapter2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description 自定义的一个分页适配器
 * 
 */
public abstract class PagerDataAdapter<E> extends PagerAdapter {

	public List<E> items = null;
	public Context context = null;
	public LayoutInflater inflater = null;

	/**
	 * @param context
	 * @param items
	 * @see PagerAdapter#PagerAdapter()
	 */
	@SuppressWarnings("unchecked")
	public PagerDataAdapter(Context context, List<E> items) {
		this.context = context;
		// A null list becomes an empty one, so items starts non-null; a given list is kept by
		// reference, so outside changes to it show after a notify.
		this.items = (items == null) ? (List<E>)new ArrayList<Object>() : items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * @Description 获取Items属性（返回的是指向items属性的引用）
	 * @return items
	 */
	public List<E> getItems() {
		return items;
	}

	/**
	 * @Description 设置items属性（内部保存的是指向item的引用）
	 * @param items
	 */
	@SuppressWarnings("unchecked")
	public void setItems(List<E> items) {
		this.items = (items == null) ? (List<E>)new ArrayList<Object>() : items;
		notifyDataSetChanged();
	}

	/**
	 * @Description 在列表中添加某一项（实际添加的是item的引用）
	 * @param item 列表中的一项
	 */
	public void addItem(E item) {
		if (items == null) {
			items = new ArrayList<E>();
		}
		if (item != null) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * @Description 在列表中添加多项（实际添加的是items中每一项的引用）
	 * @param items 列表中的多个项
	 */
	public void addItems(List<E> items) {
		if (this.items == null) {
			this.items = new ArrayList<E>();
		}
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * @Description 把列表的某一项移除
	 * @param position 移除项的下标
	 */
	public void removeItem(int position) {
		if (items != null) {
			items.remove(position);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * @Description 清空列表
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	public E getItemAt(int position) {
		// Returns null instead of throwing for a bad position; with 3 items, positions 0 to 2 give
		// items and 3 or -1 give null.
		return (items == null || position < 0 || position >= items.size())
				? null : items.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// destroyItem casts the page object to View and this equality test links it to its view,
		// so createPage is expected to return the page View.
		return view.equals(object);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}

	public abstract Object createPage(ViewGroup container, int position);

}
