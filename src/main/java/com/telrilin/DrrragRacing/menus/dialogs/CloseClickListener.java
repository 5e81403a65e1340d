/*
 * Click listener for a Cancel button that dismisses the dialog it was built with, discarding any
 * typed input.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
		private final Dialog dialog;

		CloseClickListener(final Dialog dialog) {
			this.dialog = dialog;
		}
		@Override
		public final void onClick(View v) {
			dialog.dismiss();
		}
	}
