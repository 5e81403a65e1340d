/*
 * Shows the post-restore dialog telling the player to restart, whose only button exits.
 */
package com.telrilin.analytics;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;

final class ShowRestoredDialogRunnable implements Runnable {

	@Override
	public final void run() {
		AlertDialog.Builder b = new AlertDialog.Builder(MainMenu.instance);
		// Because the dialog is non-cancelable, it closes only through the Exit button.
		b.setTitle(R.string.TXT_BACKUP_RESTORED)
		.setMessage(R.string.TXT_PLEASE_RESTART)
		.setIcon(android.R.drawable.stat_sys_warning)
		.setCancelable(false);
		
		DialogInterface.OnClickListener ocl = new ExitOnClickListener();
		b.setNegativeButton(R.string.TXT_EXIT, ocl);
		
		AlertDialog alert = b.create();
		alert.show();
	}

}
