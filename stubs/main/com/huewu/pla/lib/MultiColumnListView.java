/*
 * Stand-in for the PinterestLikeAdapterView library's MultiColumnListView (com.huewu.pla), which
 * is not served by any package registry. A small working two-column list: each item of the adapter
 * goes to the shorter column; item clicks and long presses reach the listeners; the empty view
 * shows while the adapter is empty. Only the members the app calls.
 * Written for this app.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MultiColumnListView extends PLA_AdapterView {

	/**
	 * Fixed at two in this stub; the library reads its column count from layout attributes.
	 */
	private static final int COLUMNS = 2;

	private final LinearLayout row;

	private final LinearLayout[] columns = new LinearLayout[COLUMNS];

	private ListAdapter adapter;

	private OnItemClickListener clickListener;

	private OnItemLongClickListener longClickListener;

	private View emptyView;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMNS; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		longClickListener = listener;
	}

	public void setEmptyView(View view) {
		emptyView = view;
		updateEmptyView();
	}

	private void fill() {
		int[] heights = new int[COLUMNS];
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			int shortest = 0;
			for (int c = 1; c < COLUMNS; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			// This stub always passes null as the convert view and builds every item on each fill,
			// while the library, like ListView, creates only visible items and recycles them.
			View item = adapter.getView(i, null, columns[shortest]);
			bind(item, i);
			columns[shortest].addView(item);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			heights[shortest] += Math.max(item.getMeasuredHeight(), 1);
		}
		updateEmptyView();
	}

	private void bind(final View item, final int position) {
		final long id = adapter.getItemId(position);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(MultiColumnListView.this, item, position, id);
				}
			}
		});
		item.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return longClickListener != null
						&& longClickListener.onItemLongClick(MultiColumnListView.this, item, position, id);
			}
		});
	}

	private void updateEmptyView() {
		if (emptyView == null) {
			return;
		}
		boolean empty = adapter == null || adapter.isEmpty();
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
