/*
 * Turns a depth-first run of (id, level) pairs into addNode calls. The path from the current root
 * to the last added node is kept as two parallel stacks, so each call must arrive in depth-first
 * order.
 */
package org.drabetec.custom.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * 깊이 우선 순서로 들어오는 (아이디, 레벨)로 트리를 만든다. 노드의 부모는 그보다 레벨이 낮은 마지막 노드.
 */
public class TreeBuilder<T> {
	private final TreeStateManager<T> mManager;
	// 현재 노드까지의 경로 (아이디, 레벨)
	private final List<T> mPathIds = new ArrayList<T>();
	private final List<Integer> mPathLevels = new ArrayList<Integer>();

	public TreeBuilder(TreeStateManager<T> manager) {
		mManager = manager;
	}

	public synchronized void sequentiallyAddNextNode(T id, int level) {
		// Pops every entry at the same or a deeper level; whatever remains on top is the parent,
		// and an empty stack makes a root. Example: A@0, B@1, C@2, D@1 give parents null, A, B, A.
		// Skipped levels, such as 0 then 3, still attach to the level-0 node.
		while (!mPathLevels.isEmpty() && mPathLevels.get(mPathLevels.size() - 1) >= level) {
			mPathIds.remove(mPathIds.size() - 1);
			mPathLevels.remove(mPathLevels.size() - 1);
		}
		mManager.addNode(mPathIds.isEmpty() ? null : mPathIds.get(mPathIds.size() - 1), id);
		mPathIds.add(id);
		mPathLevels.add(level);
	}
}
