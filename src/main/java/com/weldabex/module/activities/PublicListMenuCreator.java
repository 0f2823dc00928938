package com.weldabex.module.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.weldabex.utils.DensityUtil;
import com.weldabex.widget.swipemenulistview.SwipeMenu;
import com.weldabex.widget.swipemenulistview.SwipeMenuCreator;
import com.weldabex.widget.swipemenulistview.SwipeMenuItem;

class PublicListMenuCreator implements SwipeMenuCreator {
    final TLPublicListActivity activity;
    PublicListMenuCreator(TLPublicListActivity activity){
        this.activity=activity;
    }
    /**
     * Each row gets one item at index 0, 90dp wide converted to pixels. PublicListMenuItemListener
     * maps index 0 to opening AddBindActivity for that row.
     */
    @Override
    public void createMenu(SwipeMenu menu) {
        // create "add" item
        SwipeMenuItem addItem = new SwipeMenuItem(
                activity.getApplicationContext());
        // set item background
        addItem.setBackground(new ColorDrawable(Color.rgb(
                0x27, 0xCF, 0x8D)));
        // set item width
        addItem.setWidth(DensityUtil.dipToPx(activity.context,
                90.0F));
        // set item title
        addItem.setTitle("添加账号");
        // set item title fontsize
        addItem.setTitleSize(14);
        // set item title font color
        addItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(addItem);
    }
}
