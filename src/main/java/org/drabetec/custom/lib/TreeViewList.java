/*
 * A ListView that installs its own item click listener in the constructor. The adapter set on it
 * must therefore be an AbstractTreeViewAdapter, or the cast fails on the first click. Setting
 * another item click listener replaces this wiring.
 */
package org.drabetec.custom.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 트리뷰 리스트. 행을 누르면 어댑터의 handleItemClick(행 뷰, 노드 아이디)을 부른다.
 */
public class TreeViewList extends ListView {

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AbstractTreeViewAdapter<?> adapter = (AbstractTreeViewAdapter<?>) getAdapter();
				// Passes the node id found at the visible position, not the long id argument,
				// which is only the position.
				adapter.handleItemClick(view, adapter.getTreeId(position));
			}
		});
	}
}
