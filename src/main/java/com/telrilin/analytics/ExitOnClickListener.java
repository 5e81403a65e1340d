/*
 * A dialog button listener that dismisses the dialog and then finishes the main menu activity.
 */
package com.telrilin.analytics;

import android.content.DialogInterface;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class ExitOnClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MainMenu.instance.finish();
	}

}
