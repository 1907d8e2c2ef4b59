package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * Adds one red delete item to each swipe menu it is given. The context is only kept to construct
 * the menu item.
 */
public class SwipeMenuDeleteCreator implements SwipeMenuCreator {

    private Context mContext;

    public SwipeMenuDeleteCreator(Context context) {
        this.mContext = context;
    }

    @Override
    public void create(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem exitItem = new SwipeMenuItem(mContext);
        // set item width
        exitItem.setWidth(200);
        // set item title
        exitItem.setTitle("删除");
        // set item title fontsize
        exitItem.setTitleSize(15);
        // set item background
        exitItem.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
        // set item title font color
        exitItem.setTitleColor(Color.parseColor("#ffffff"));
        // add to menu
        menu.addMenuItem(exitItem);
    }
}
