/*
 * Holds the item-click listener for subclasses, which supply setAdapter and call performItemClick
 * when an item is tapped; the listener gets this view, the tapped view, its position and its id.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A view that shows an adapter's items in a row that scrolls sideways and reports taps on them.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public TwoWayAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public boolean performItemClick(View view, int position, long id) {
		// Returns false when no listener is set and true once the listener has been called.
		if (mOnItemClickListener == null) {
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
