/*
 * Contract shared by the tree adapter and the tree builder. The adapter reads node info and the
 * visible list, and calls expand and collapse. The builder only calls addNode.
 */
package org.drabetec.custom.lib;

import android.database.DataSetObserver;

import java.util.List;

/**
 * 트리 구조와 노드별 펼침 상태를 관리. 상태가 바뀌면 등록된 observer에 알린다.
 */
public interface TreeStateManager<T> {

	/** parent가 null이면 최상위 노드로 추가 */
	void addNode(T parent, T id);

	TreeNodeInfo<T> getNodeInfo(T id);

	/** 펼쳐진 노드를 따라 화면에 보이는 노드 목록 */
	List<T> getVisibleList();

	/**
	 * In the in-memory manager, this opens only the given node; deeper nodes show according to
	 * their own flags.
	 */
	void expandDirectChildren(T id);

	/** id가 null이면 전체 트리를 접음 */
	void collapseChildren(T id);

	void registerDataSetObserver(DataSetObserver observer);
}
