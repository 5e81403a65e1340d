/*
 * Orders SceneNode objects by ascending z-order, subtracting the second node's getZOrder from the
 * first's.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.scene.SceneNode;

import java.util.Comparator;

final class RankComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		SceneNode n1 = (SceneNode) a;
		SceneNode n2 = (SceneNode) b;
		return n1.getZOrder()-n2.getZOrder();
	}
}
