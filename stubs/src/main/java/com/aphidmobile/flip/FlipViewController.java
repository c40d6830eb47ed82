/*
 * Stand-in for the aphidmobile flip view library, which no package registry serves; it draws no
 * flip animation. It shows one page of its adapter at a time and turns pages on a vertical drag:
 * upward to the next page, downward to the previous one. Every refresh calls getCount() and then
 * builds the pages in ascending order from 0. Not the real library.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FlipViewController extends FrameLayout {

	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private Adapter adapter;
	private ViewFlipListener listener;
	private final List<View> pages = new ArrayList<View>();
	private int selected = -1;
	private float downY;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshAllPages();
		}

		@Override
		public void onInvalidated() {
			refreshAllPages();
		}
	};

	public FlipViewController(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Ignored here, as no flip animation is drawn; the library uses this format for its animation
	 * bitmaps.
	 */
	public void setAnimationBitmapFormat(Bitmap.Config format) {
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		this.listener = listener;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		refreshAllPages();
	}

	public int getSelectedItemPosition() {
		return selected;
	}

	public void refreshAllPages() {
		pages.clear();
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			pages.add(adapter.getView(i, null, this));
		}
		if (count == 0) {
			selected = -1;
			return;
		}
		selected = Math.min(Math.max(selected, 0), count - 1);
		addView(pages.get(selected));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - downY;
			int next = dy < -touchSlop ? selected + 1 : dy > touchSlop ? selected - 1 : selected;
			if (next != selected && next >= 0 && next < pages.size()) {
				// A drag that turns the page is no tap for the items under it.
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(event);
				flipTo(next);
				return true;
			}
		}
		super.dispatchTouchEvent(event);
		return true;
	}

	private void flipTo(int position) {
		selected = position;
		removeAllViews();
		addView(pages.get(position));
		if (listener != null) {
			listener.onViewFlipped(pages.get(position), position);
		}
	}

	/**
	 * Empty here; the library resumes and pauses its GL rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}
}
