/*
 * Keeps one horizontal LinearLayout inside the scroll view and rebuilds all of its children from
 * the adapter whenever setAdapter is called or the adapter reports a change. Each child's click
 * goes to performItemClick with its position and the adapter's id for it.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the adapter's items out side by side and builds them again when its data changes.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
	private final LinearLayout row;
	private ListAdapter mAdapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the previous adapter stops its changes from rebuilding this view; the
		// new adapter must not be null.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(observer);
		fillRow();
	}

	private void fillRow() {
		row.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Copied to a final local so each click listener keeps its own position.
			final int position = i;
			// No view is recycled: each change creates every item again.
			View item = mAdapter.getView(position, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			row.addView(item);
		}
	}
}
