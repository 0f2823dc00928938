package com.weldabex.module.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description 自定义的一个列表适配器
 * 
 */
public abstract class ListDataAdapter<E> extends BaseAdapter {

	/** 
	 * @Description 子控件的点击回调接口
	 *  
	 */
	public interface ChildClickListener {
		
		/**
		 * @Description 当点击时回调此接口
		 * @param rowView 子控件所在行的视图
		 * @param childView 点击的子控件
		 * @param position 子控件所在行的位置
		 * @param data 子控件所在行的数据
		 */
		void onChildClick(View rowView, View childView, Integer position, Object data);
	}

	/**
	 * Held by reference, so the caller's list and the adapter share changes. Changing it outside
	 * the adapter needs a call to notifyDataSetChanged.
	 */
	public List<E> items = null;
	public Context context = null;
	public LayoutInflater inflater = null;
	
	/**
	 * Keyed by child view id. It stays null until the first addChildClickListener call.
	 */
	public SparseArray<ChildClickListener> childClickListeners = null;
	
	/**
	 * @param context
	 * @param items
	 * @see BaseAdapter#BaseAdapter()
	 */
	@SuppressWarnings("unchecked")
	public ListDataAdapter(Context context, List<E> items) {
		this.context = context;
		// A null list becomes a new empty list, so later adds have somewhere to go.
		this.items = (items == null) ? (List<E>)new ArrayList<Object>() : items;
		inflater = LayoutInflater.from(context);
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
		// No notifyDataSetChanged here, so the caller must notify after swapping lists.
		this.items = (items == null) ? (List<E>)new ArrayList<Object>() : items;
	}

	/**
	 * @Description 在列表中添加某一项（实际添加的是item的引用）
	 * @param item 列表中的一项
	 */
	public void addItem(E item) {
		if (items == null) {
			items = new ArrayList<E>();
		}
		// A null item is dropped and no redraw is requested.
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
		// A null or empty list adds nothing and requests no redraw.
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
			// position must be in 0..size-1, or List.remove throws IndexOutOfBoundsException.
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

	@Override
	public E getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return (items == null || position < 0 || position >= items.size())
				? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when an earlier item is removed.
		return (long) position;
	}

	/**
	 * @Description 给每一项创建一个视图
	 * @param position The position of the item within the adapter's data set of
	 *            the item whose view we want.
	 * @param convertView The old view to reuse, if possible. Note: You should
	 *            check that this view is non-null and of an appropriate type
	 *            before using. If it is not possible to convert this view to
	 *            display the correct data, this method can create a new view.
	 * @param parent The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	public abstract View createView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are bound again on every call because convertView may be a recycled row last
		// bound to another position.
		View rowView = createView(position, convertView, parent);
		bindChildClicks(rowView, position, getItem(position));
		return rowView;
	}

	private void bindChildClicks(View rowView, Integer position, Object data) {
		if (childClickListeners == null || rowView == null) {
			return;
		}
		// Each registered id is looked up inside this row. A row without that child is skipped for
		// that id.
		for (int i = 0; i < childClickListeners.size(); i += 1) {
			int childId = childClickListeners.keyAt(i);
			View childView = rowView.findViewById(childId);
			ChildClickListener listener = childClickListeners.get(childId);
			if (childView != null && listener != null) {
				childView.setOnClickListener(new ChildClickWrapper(this, listener, rowView, position, data));
			}
		}
	}

	/**
	 * @Description 子控件的监听器
	 * @param childId 子控件的id
	 * @param listener 监听器
	 */
	public void addChildClickListener(Integer childId, ChildClickListener listener) {
		if (childClickListeners == null) {
			childClickListeners = new SparseArray<ChildClickListener>();
		}
		// Registering an id again replaces its listener. The change reaches a row only when that
		// row is bound again.
		childClickListeners.put(childId, listener);
	}

}
