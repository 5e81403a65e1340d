/*
 * Base for HUD widgets that slide between a start point and a target point and fade in or out,
 * advanced by repeated update calls given a frame time in milliseconds. activate and deactivate
 * pick the slide direction, and setHovered and clearHovered pick the fade direction. Subclasses
 * supply touch handling through onPress and onTap and may overwrite the speeds after construction.
 */
package com.telrilin.engine.hud;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;

public abstract class AnimatedWidget {
	protected boolean active;
	protected boolean locked;
	protected float speedX;
	protected float speedY;
	protected float alpha;
	protected float startX;
	protected float targetX;
	protected float startY;
	protected float targetY;
	protected float positionX;
	public float positionY;
	private boolean shown;
	public GameContext context;

	public abstract boolean onPress(Renderer s, float x, float y);

	public abstract boolean onTap(Renderer s, float x, float y);

	public AnimatedWidget(GameContext context,
			float startX, float targetX,
			float startY, float targetY) {
		// Speeds are in pixels per second and alpha runs on a 0 to 255 scale; subclasses may
		// overwrite these after this constructor runs.
		this.speedX = 600f;
		this.speedY = 400f;
		this.fadeSpeed = 255f;
		this.alpha = 255f;
		
		this.startX = startX;
		this.targetX = targetX;
		this.startY = startY;
		this.targetY = targetY;
		this.positionX = startX;
		this.positionY = startY;
		this.context = context;
	}

	protected float fadeSpeed;

	/**
	 * Each axis moves by speed times timeDelta over 1000, so at speedX 600 and a 16 ms frame
	 * positionX changes by 9.6 px. An axis whose target equals its start never moves, because
	 * every branch needs a strict ordering between the two.
	 */
	public void update(Renderer renderer, long timeDelta) {
		// slide toward the target while active, back toward the start otherwise
		if (this.active) {
			if (this.targetX < this.startX && this.positionX > this.targetX) {
				this.positionX -= (this.speedX * timeDelta) / 1000f;
			}

			if (this.targetX > this.startX && this.positionX < this.targetX) {
				this.positionX += (this.speedX * timeDelta) / 1000f;
			}

			if (this.targetY < this.startY && this.positionY > this.targetY) {
				this.positionY -= (this.speedY * timeDelta) / 1000f;
			}

			if (this.targetY > this.startY && this.positionY < this.targetY) {
				this.positionY += (this.speedY * timeDelta) / 1000f;
			}

			// While active, any step past the target is clamped back onto it, so the widget comes
			// to rest exactly at targetX and targetY.
			if (this.targetX < this.startX && this.positionX < this.targetX) {
				this.positionX = this.targetX;
			}

			if (this.targetX > this.startX && this.positionX > this.targetX) {
				this.positionX = this.targetX;
			}

			if (this.targetY < this.startY && this.positionY < this.targetY) {
				this.positionY = this.targetY;
			}

			if (this.targetY > this.startY && this.positionY > this.targetY) {
				this.positionY = this.targetY;
			}
		} else {
			// The return trip only moves while the position is still short of the start and has no
			// clamp, so it can come to rest up to one step past startX.
			if (this.targetX < this.startX && this.positionX < this.startX) {
				this.positionX += (this.speedX * timeDelta) / 1000f;
			}

			if (this.targetX > this.startX && this.positionX > this.startX) {
				this.positionX -= (this.speedX * timeDelta) / 1000f;
			}

			if (this.targetY < this.startY && this.positionY < this.startY) {
				this.positionY += (this.speedY * timeDelta) / 1000f;
			}

			if (this.targetY > this.startY && this.positionY > this.startY) {
				this.positionY -= (this.speedY * timeDelta) / 1000f;
			}
		}

		// Alpha climbs toward 255 while shown and falls toward 0 otherwise, at fadeSpeed per
		// second; at the default 255 a full fade takes one second.
		if (this.shown && this.alpha < 255f)
			this.alpha += (this.fadeSpeed * timeDelta) / 1000f;

		if (!this.shown && this.alpha > 0f) {
			this.alpha -= (this.fadeSpeed * timeDelta) / 1000f;
		}
	}

	public void activate() {
		this.active = true;
	}

	public void deactivate() {
		this.active = false;
	}

	public final void setHovered() {
		this.shown = true;
	}

	public final void clearHovered() {
		this.shown = false;
	}

	public final boolean isActive() {
		return this.active;
	}

	public final boolean isShown() {
		return this.shown;
	}

	public final boolean isLocked() {
		return this.locked;
	}

	public final float getPositionX() {
		return this.positionX;
	}
}
