package com.telrilin.DrrragRacing.menus.dialogs;

/**
 * Notified by the rename and sell dialogs once their change has been applied.
 */
public interface Callback {
	/** called when the action has completed */
	void onComplete();
}
