/*
 * Keeps a locked list of nodes in the order they were added. Each touch builds a snapshot sorted
 * by RankComparator, reversed, and offers the touch to each node until one returns true.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.scene.SceneNode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of the screens built from scene nodes. It keeps the top-level nodes and hands presses and
 * releases to them from the top z down until one takes it.
 */
public abstract class SceneLayer implements MenuScreen {
	private final ArrayList<SceneNode> nodes = new ArrayList<SceneNode>();

	public void addNode(SceneNode node) {
		synchronized (nodes) {
			nodes.add(node);
		}
	}

	public void addNodes(SceneNode... list) {
		for (SceneNode n : list)
			addNode(n);
	}

	public void removeNode(SceneNode node) {
		synchronized (nodes) {
			nodes.remove(node);
		}
		// detach runs outside the lock. It also unlinks the node from any parent container and
		// takes its item out of the engine.
		node.detach();
	}

	/**
	 * The copy lets touch handlers add or remove nodes without holding the lock. Reversing before
	 * the stable sort means that, among nodes of equal rank, the later-added one is asked first.
	 */
	private ArrayList<SceneNode> topDown() {
		ArrayList<SceneNode> list;
		synchronized (nodes) {
			list = new ArrayList<SceneNode>(nodes);
		}
		Collections.reverse(list);
		Collections.sort(list, Collections.reverseOrder(new RankComparator()));
		return list;
	}

	/**
	 * Returns false when no node takes the press.
	 */
	public boolean onPress(float x, float y) {
		for (SceneNode n : topDown()) {
			if (n.onPress(x, y))
				return true;
		}
		return false;
	}

	public boolean onRelease(float x, float y) {
		for (SceneNode n : topDown()) {
			if (n.onRelease(x, y))
				return true;
		}
		return false;
	}
}
