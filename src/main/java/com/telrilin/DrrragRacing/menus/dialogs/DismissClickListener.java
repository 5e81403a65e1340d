/*
 * Click listener that dismisses its given dialog when the view is clicked; ProfileDialogs uses it
 * for Cancel.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {
	private final Dialog dialog;

	DismissClickListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
	
}
