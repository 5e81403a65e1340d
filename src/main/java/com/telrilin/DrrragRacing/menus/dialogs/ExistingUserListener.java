/*
 * Register prompt button handler: closes that prompt, then opens the profile dialog in restore
 * mode.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.content.DialogInterface;

final class ExistingUserListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ProfileDialogs.createProfileDialog(false).show();
	}
}
