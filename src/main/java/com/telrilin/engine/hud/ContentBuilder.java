/*
 * Defines a single callback that receives a Renderer to build content with.
 */
package com.telrilin.engine.hud;

import com.telrilin.engine.Renderer;

public interface ContentBuilder {
	void build(final Renderer renderer);
}
