/*
 * Keeps every node in a hash map keyed by id, together with an ordered list of root ids. Each node
 * carries its level, an expanded flag and its ordered child ids. Every mutation notifies
 * registered observers. getVisibleList walks depth first from the roots, descending only into
 * expanded nodes, and builds a new list on each call.
 */
package org.drabetec.custom.lib;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 메모리에 트리를 보관하는 TreeStateManager. 새로 추가된 노드는 펼쳐진 상태.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private class Node {
		/**
		 * 0 for roots, and the parent's level plus one otherwise.
		 */
		int level;
		boolean expanded = true;
		List<T> children = new ArrayList<T>();
	}

	private final HashMap<T, Node> mNodes = new HashMap<T, Node>();
	private final List<T> mTopNodes = new ArrayList<T>();
	private final DataSetObservable mObservable = new DataSetObservable();

	@Override
	public synchronized void addNode(T parent, T id) {
		// The parent must already have been added; otherwise its lookup is null and reading its
		// level throws. Adding the same id twice lists it twice under its parent or among the
		// roots, and replaces its node, losing the children recorded on the old one.
		Node node = new Node();
		if (parent == null) {
			mTopNodes.add(id);
		} else {
			Node parentNode = mNodes.get(parent);
			node.level = parentNode.level + 1;
			parentNode.children.add(id);
		}
		mNodes.put(id, node);
		// Fires once per node, so building n nodes notifies n times.
		mObservable.notifyChanged();
	}

	@Override
	public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
		// An unknown id throws when its level is read. withChildren reflects the children list at
		// the moment of the call.
		Node node = mNodes.get(id);
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), node.expanded);
	}

	@Override
	public synchronized List<T> getVisibleList() {
		List<T> visible = new ArrayList<T>();
		addVisible(mTopNodes, visible);
		return visible;
	}

	/**
	 * Pre-order, with siblings in insertion order. Example: roots A and B, where A is expanded
	 * with children A1 and A2, give A, A1, A2, B. Collapsing A gives A, B.
	 */
	private void addVisible(List<T> ids, List<T> visible) {
		for (T id : ids) {
			visible.add(id);
			Node node = mNodes.get(id);
			if (node.expanded) {
				addVisible(node.children, visible);
			}
		}
	}

	@Override
	public synchronized void expandDirectChildren(T id) {
		// Only this node's flag changes and descendants keep theirs. After collapseChildren, a
		// re-expanded node therefore shows its children folded.
		mNodes.get(id).expanded = true;
		mObservable.notifyChanged();
	}

	@Override
	public synchronized void collapseChildren(T id) {
		// With null, every node folds, not just the roots. Expanding a root afterwards reveals
		// only its direct children.
		if (id == null) {
			for (Node node : mNodes.values()) {
				node.expanded = false;
			}
		} else {
			collapse(id);
		}
		mObservable.notifyChanged();
	}

	private void collapse(T id) {
		Node node = mNodes.get(id);
		node.expanded = false;
		for (T child : node.children) {
			collapse(child);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}
}
