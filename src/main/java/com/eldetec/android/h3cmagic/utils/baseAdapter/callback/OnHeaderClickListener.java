/*
 * Callback for header cells: single, long and double clicks each pass the view with its column and
 * row.
 */
package com.eldetec.android.h3cmagic.utils.baseAdapter.callback;

import android.view.View;

/**
 * 表头点击事件
 */
public interface OnHeaderClickListener {
	
	public void onHeaderClick(View view,int column,int row);
	public void onHeaderLongClick(View view,int column,int row);
	public void onHeaderDoubleClick(View view,int column,int row);

}
