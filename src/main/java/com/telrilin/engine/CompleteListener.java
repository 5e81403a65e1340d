/*
 * Callback interface registered on a Shape through setCompleteListener; onComplete receives that
 * Shape.
 */
package com.telrilin.engine;

public interface CompleteListener {
	public void onComplete(Shape shape);
}
