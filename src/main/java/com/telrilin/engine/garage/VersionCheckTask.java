/*
 * Reads the app's versionName from the package manager, then calls GameView.noOp and
 * GameView.resetRecords, each in its own try, so a failure in the first does not skip the second.
 */
package com.telrilin.engine.garage;

import android.content.pm.PackageInfo;

final class VersionCheckTask implements Runnable {
    final GameView owner;

    VersionCheckTask(GameView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
		try {
            final PackageInfo info = owner.getContext().getPackageManager()
                    .getPackageInfo(owner.getContext().getPackageName(), 0);

			final String version = info.versionName;

			GameView.noOp();

		} catch (Exception e) {
		}
		try {
			GameView.resetRecords();
		} catch (Exception e) {
		}
    }
}
