package com.telrilin.engine.upgrade.anim;

/**
 * started and finished are set independently and never reset. finish() does not require start().
 */
public abstract class TimedAction {

	private boolean finished;
	private boolean started;
	
	/**
	 * Starts the action
	 */
	public final void start() {
		this.started = true;
	}
	
	/**
	 * @return whether this action is started
	 */
	public final boolean isStarted() {
		return this.started;
	}
	
	/**
	 * Callback to get the data to update the animation
	 * @param dt time elapsed since the last tick
	 */
	public abstract void tick(long dt);
	
	/**
	 * Moves the action's shapes by the given offset
	 */
	public abstract void layout(float newY);
	
	/**
	 * Marks the action as finished
	 */
	public final void finish() {
		this.finished = true;
	}
	
	/**
	 * @return whether this action is finished
	 */
	public final boolean isFinished() {
		return this.finished;
	}
}
