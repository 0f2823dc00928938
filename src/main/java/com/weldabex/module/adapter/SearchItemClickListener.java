/*
 * Passes the Contact bound to a tapped search row to the adapter's click listener, looked up at
 * tap time; when no listener is set, the tap does nothing.
 */
package com.weldabex.module.adapter;

import android.view.View;

import com.weldabex.module.model.Contact;

class SearchItemClickListener implements View.OnClickListener {
    final SearchAdapter adapter;
    final Contact user;

    SearchItemClickListener(SearchAdapter adapter, Contact user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onClick(user);
        }
    }
}
