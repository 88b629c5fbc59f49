/*
 * Adapts a TreeStateManager to a ListView. It holds a snapshot of the manager's visible list and
 * swaps it for a fresh one whenever the manager reports a change, then notifies its own observers.
 * Each row is a wrapper frame around a subclass view: getNewChildView creates it for new rows, and
 * updateView refreshes it when a row is recycled. The frame is padded by level and activated when
 * it holds the selected node. Clicks go back to the manager to expand or collapse, which loops
 * round to the refresh.
 */
package org.drabetec.custom.lib;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

import org.drabetec.messenger.R;

/**
 * 트리뷰 어댑터. 화면에 보이는 노드를 행으로 보여주고, 각 행은 FrameLayout(fl_dept_treeview_frame)의 첫 자식으로
 * 하위 클래스가 만든 뷰를 레벨만큼 들여쓴다. manager가 바뀌면 목록을 다시 그린다.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
	private final Activity mActivity;
	private final TreeStateManager<T> mManager;
	private final int mIndentWidth;
	private List<T> mVisibleList;
	// 선택된 노드 (자식이 없는 노드)
	private T mSelectedId = null;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> manager, int numberOfLevels) {
		mActivity = activity;
		mManager = manager;
		// Sixteen density-independent pixels per level. At density 2.0, a level-3 node is padded
		// 96 px.
		mIndentWidth = (int) (16 * activity.getResources().getDisplayMetrics().density);
		mVisibleList = manager.getVisibleList();
		// The snapshot is replaced before notifyDataSetChanged, so getCount and getView already
		// see the new list when the ListView queries again.
		manager.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				mVisibleList = mManager.getVisibleList();
				notifyDataSetChanged();
			}
		});
	}

	public Activity getActivity() {
		return mActivity;
	}

	public TreeStateManager<T> getManager() {
		return mManager;
	}

	/**
	 * Positions index the current snapshot and mean something else after any expand or collapse.
	 */
	public T getTreeId(int position) {
		return mVisibleList.get(position);
	}

	@Override
	public int getCount() {
		return mVisibleList.size();
	}

	@Override
	public Object getItem(int position) {
		return getTreeId(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the node, so ids shift as nodes expand or collapse.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> nodeInfo = mManager.getNodeInfo(getTreeId(position));
		FrameLayout frame;
		if (convertView == null) {
			// Inflated against parent but not attached. The subclass view becomes the frame's only
			// child, which the recycle branch relies on through getChildAt(0).
			frame = (FrameLayout) mActivity.getLayoutInflater().inflate(R.layout.tree_list_item_wrapper, parent, false);
			frame.addView(getNewChildView(nodeInfo));
		} else {
			frame = (FrameLayout) convertView;
			// The return value of updateView is ignored, so subclasses must update the given view
			// in place.
			updateView(frame.getChildAt(0), nodeInfo);
		}
		frame.setPadding(nodeInfo.getLevel() * mIndentWidth, 0, 0, 0);
		// equals is called on the node id. The initial null selection therefore activates no row.
		frame.setActivated(nodeInfo.getId().equals(mSelectedId));
		return frame;
	}

	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	// 자식이 있는 노드는 펼치거나 접음
	@SuppressWarnings("unchecked")
	public void handleItemClick(View view, Object id) {
		// Leaf nodes are left alone. For a parent, the in-memory manager collapses its whole
		// subtree or re-expands only the node itself, and its change notice refreshes the list.
		TreeNodeInfo<T> nodeInfo = mManager.getNodeInfo((T) id);
		if (nodeInfo.isWithChildren()) {
			if (nodeInfo.isExpanded()) {
				mManager.collapseChildren((T) id);
			} else {
				mManager.expandDirectChildren((T) id);
			}
		}
	}

	// 자식이 없는 노드는 선택된 노드로 표시
	@SuppressWarnings("unchecked")
	public void setDeptSelecte(View view, Object id) {
		// notifyDataSetChanged re-runs getView for the visible rows, so the activation moves from
		// the old selection to the new one.
		mSelectedId = (T) id;
		notifyDataSetChanged();
	}
}
