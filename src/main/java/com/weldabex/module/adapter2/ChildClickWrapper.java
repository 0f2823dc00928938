/*
 * Holds one row's view, position and data so that a click on a child view inside that row reaches
 * the listener together with that row's context.
 */
package com.weldabex.module.adapter2;

import android.view.View;

class ChildClickWrapper implements View.OnClickListener {
	final ListDataAdapter.ChildClickListener listener;
	final View rowView;
	final Integer position;
	final Object data;

	ChildClickWrapper(ListDataAdapter outer, ListDataAdapter.ChildClickListener listener, View rowView, Integer position, Object data) {
		this.listener = listener;
		this.rowView = rowView;
		this.position = position;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		listener.onChildClick(rowView, v, position, data);
	}
}
