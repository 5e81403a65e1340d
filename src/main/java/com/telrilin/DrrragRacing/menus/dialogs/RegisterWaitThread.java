/*
 * Waits in one-second steps, at most ten, for the register wait dialog to be created, dismissing
 * it as soon as it is found; the first check comes after one second.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

final class RegisterWaitThread extends Thread {
	final RegisterThread registerThread;

	RegisterWaitThread(RegisterThread registerThread) {
		this.registerThread = registerThread;
	}
	@Override
	public final void run() {
		for ( int k = 0; k < 10; k++ ) {
			try {
				Thread.sleep( 1000 );
			} catch (InterruptedException e) {}
			if ( registerThread.progressDialog != null ) {
				registerThread.progressDialog.dismiss();
				break;
			}
		}
	}
}
