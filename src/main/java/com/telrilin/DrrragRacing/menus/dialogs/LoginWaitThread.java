/*
 * Polls once a second, up to ten times, until the login wait dialog exists, then dismisses it.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

final class LoginWaitThread extends Thread {
	final LoginThread loginThread;

	LoginWaitThread(LoginThread loginThread) {
		this.loginThread = loginThread;
	}
	@Override
	public final void run() {
		for ( int k = 0; k < 10; k++ ) {
			try {
				Thread.sleep( 1000 );
			} catch (InterruptedException e) {}
			// If the dialog never appears within ten tries, the loop ends without dismissing
			// anything.
			if ( loginThread.progressDialog != null ) {
				loginThread.progressDialog.dismiss();
				break;
			}
		}
	}
}
