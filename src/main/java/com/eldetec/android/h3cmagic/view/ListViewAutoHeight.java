/*
 * A ListView whose onMeasure replaces the height spec with a very large AT_MOST bound, so it
 * reports a height that fits every row.
 */
package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewAutoHeight extends ListView{

	public ListViewAutoHeight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewAutoHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewAutoHeight(Context context) {
		super(context);
	}

	public void setListViewHeight(){

	}

	/**
	 * The size is shifted right by two because MeasureSpec stores its mode in the top two bits of
	 * the int, leaving 30 bits for the size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使列表在外层滚动容器中完整展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
