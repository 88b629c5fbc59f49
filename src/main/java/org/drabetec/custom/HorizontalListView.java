/*
 * A horizontal AdapterView. Rows are built once from the adapter, when it is set or when its data
 * changes. Each layout pass then measures them and places them left to right, shifted by the
 * scroll offset. Touches feed a GestureDetector: its scroll callback moves the offset and requests
 * layout, and its tap callback hit-tests the children and reports an item click. The offset is
 * clamped against the content width stored by the previous layout, so the clamp trails content
 * changes by one pass.
 */
package org.drabetec.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 가로 리스트뷰. 어댑터의 행을 왼쪽부터 나란히 보여주고 좌우로 스크롤하며, 누른 행은 OnItemClickListener로 전달.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	// 스크롤된 거리 (px)
	private int mOffsetX = 0;
	/**
	 * Total width of all rows as of the last layout, with the scroll added back. It stays 0 until
	 * the first layout, so the first pass clamps any offset to 0.
	 */
	private int mContentWidth = 0;
	private final GestureDetector mGesture;

	/**
	 * Any data change throws away all rows and builds new ones; no view is recycled.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			makeRows();
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector receive the rest of the
				// gesture. Returning false here would mean no scroll or tap ever arrives.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the content follows the
				// finger. It is truncated to int, and the offset is only clamped at the next
				// layout.
				mOffsetX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Child rects are in this view's coordinates, matching the event. The child index
				// is used as the adapter position, which holds because makeRows adds exactly one
				// child per adapter row, in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches from the old adapter so its changes stop rebuilding this view. The new adapter
		// must be non-null, because it is registered at once.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		makeRows();
		requestLayout();
	}

	// 행은 어댑터를 정하거나 데이터가 바뀔 때만 만든다. 레이아웃은 만든 행을 재고 놓기만 한다.
	private void makeRows() {
		// The in-layout variants add and remove children without requesting a layout for each one;
		// callers request layout once afterwards.
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// Rows without params get wrap-content width. Their height is forced to this view's
			// height in onLayout anyway.
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	/**
	 * Selection is not supported: there is never a selected view, and setSelection has no effect.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = bottom - top;
		mOffsetX = Math.max(0, Math.min(mOffsetX, mContentWidth - (right - left)));
		int x = -mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Children are measured here rather than in onMeasure. A positive width in the params
			// is exact, wrap or match-parent is measured unconstrained, and the height always
			// equals this view's height. Example: rows of 80, 120 and 100 px in a 200 px view give
			// a content width of 300, so the offset is kept within 0..100.
			child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// x ends at the content width minus the offset. With an offset of 40, x starts at -40 and
		// ends at 260, and adding 40 gives 300 whatever the scroll.
		mContentWidth = x + mOffsetX;
	}
}
