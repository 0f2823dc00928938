/*
 * Consumes long presses on the public list: returning true tells AdapterView the event was
 * handled, so no item click follows the long press and nothing else happens.
 */
package com.weldabex.module.activities;

import android.view.View;
import android.widget.AdapterView;

class PublicListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TLPublicListActivity activity;
    PublicListItemLongClickListener(TLPublicListActivity activity){
        this.activity=activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        return true;
    }
}
