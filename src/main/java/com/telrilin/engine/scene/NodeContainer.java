/*
 * Container node with no engine item of its own. Its children's absolute positions add this node's
 * offset, so update, fade, remove and release all fan out to each child. Size is the union of the
 * children's boxes, and touches go to children in descending z, skipping the whole group when it
 * is not shown or not visible. Children are held under a lock and walked from a copy.
 */
package com.telrilin.engine.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A group of nodes placed relative to it. Showing, moving and touches pass on to the children,
 * touches from the top z down.
 */
public class NodeContainer extends SceneNode {
	/**
	 * Higher z sorts first. A child with no z of its own compares by this container's z.
	 */
	private static final Comparator<SceneNode> TOP_FIRST = new Comparator<SceneNode>() {
		@Override
		public int compare(SceneNode a, SceneNode b) {
			return b.getZOrder() - a.getZOrder();
		}
	};

	/**
	 * Each walk takes a copy first, so a child callback may add or remove children.
	 */
	private final ArrayList<SceneNode> children = new ArrayList<SceneNode>();

	public NodeContainer() {
	}

	public void addNodes(SceneNode... nodes) {
		addChildren(nodes);
	}

	public void addChildren(SceneNode... nodes) {
		for (SceneNode n : nodes)
			addChild(n);
	}

	public void addChild(SceneNode node) {
		synchronized (children) {
			children.add(node);
		}
		// parent is set before update, so the child's absolute position and z already include this
		// container's.
		node.parent = this;
		node.update();
	}

	/**
	 * This only unlinks the child; the child's detach also clears its parent link and engine item.
	 */
	void removeChild(SceneNode node) {
		synchronized (children) {
			children.remove(node);
		}
	}

	/**
	 * The snapshot is an array made under the lock.
	 */
	private SceneNode[] children() {
		synchronized (children) {
			return children.toArray(new SceneNode[children.size()]);
		}
	}

	/** Later children lie over earlier ones on the same z. */
	private ArrayList<SceneNode> topDown() {
		ArrayList<SceneNode> list = new ArrayList<SceneNode>();
		// Reversing before the stable sort puts later children first among equal z.
		Collections.addAll(list, children());
		Collections.reverse(list);
		Collections.sort(list, TOP_FIRST);
		return list;
	}

	@Override
	public float getWidth() {
		// The width is the furthest right edge of any child in this container's space, and an
		// empty container measures 0. For example, children at x 10 width 50 and x 100 width 20
		// give 120.
		float w = 0f;
		for (SceneNode n : children())
			w = Math.max(w, n.getPosX() + n.getWidth());
		return w;
	}

	@Override
	public float getHeight() {
		float h = 0f;
		for (SceneNode n : children())
			h = Math.max(h, n.getPosY() + n.getHeight());
		return h;
	}

	@Override
	public boolean onPress(float absX, float absY) {
		// A container that is not shown or not visible passes nothing down.
		if (isShown() && isVisible()) {
			for (SceneNode n : topDown()) {
				if (n.onPress(absX, absY))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean onRelease(float absX, float absY) {
		if (isShown() && isVisible()) {
			for (SceneNode n : topDown()) {
				if (n.onRelease(absX, absY))
					return true;
			}
		}
		return false;
	}

	/** Fades the whole group in over ms. */
	public void animate(long ms) {
		// animateShow resets this container's scale, pushes updates, and then calls fadeIn, which
		// runs animateShow on each child.
		animateShow(ms);
	}

	@Override
	void update() {
		// Moving the container moves its children through this re-push.
		for (SceneNode n : children())
			n.update();
	}

	@Override
	void fadeIn(long ms) {
		for (SceneNode n : children())
			n.animateShow(ms);
	}

	@Override
	void remove() {
		// Each child takes its own item out of the engine. The children stay in the list.
		for (SceneNode n : children())
			n.remove();
	}

	@Override
	public void release() {
		for (SceneNode n : children())
			n.release();
	}
}
