/*
 * Callback that reports a width and height once a header is ready.
 */
package com.eldetec.android.h3cmagic.utils.baseAdapter.callback;

/**
 * 加载完成
 */
public interface OnHeaderFixedListener {
	
	public void onHeaderReady(int w, int h);

}
