package com.eldetec.android.h3cmagic.utils.baseAdapter.callback;

import android.view.View;

/**
 * OnHeaderClickListener with nothing done for each event: override the ones wanted. For a pinned
 * header, the two numbers are the id of the view clicked and the header's data position.
 */
public abstract class OnHeaderClickAdapter implements OnHeaderClickListener {

	@Override
	public void onHeaderClick(View view, int id, int position) {
	}

	@Override
	public void onHeaderLongClick(View view, int id, int position) {
	}

	@Override
	public void onHeaderDoubleClick(View view, int id, int position) {
	}
}
