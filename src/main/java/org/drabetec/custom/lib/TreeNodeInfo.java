/*
 * A snapshot built by the manager on every getNodeInfo call. It does not follow later expand or
 * collapse, so the adapter asks for a fresh one for each row it draws.
 */
package org.drabetec.custom.lib;

/**
 * 트리 노드 한 개의 표시 정보 (아이디, 레벨, 자식 여부, 펼침 여부).
 */
public class TreeNodeInfo<T> {
	private final T mId;
	private final int mLevel;
	private final boolean mWithChildren;
	private final boolean mExpanded;

	public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded) {
		mId = id;
		mLevel = level;
		mWithChildren = withChildren;
		mExpanded = expanded;
	}

	public T getId() {
		return mId;
	}

	public int getLevel() {
		return mLevel;
	}

	public boolean isWithChildren() {
		return mWithChildren;
	}

	public boolean isExpanded() {
		return mExpanded;
	}
}
