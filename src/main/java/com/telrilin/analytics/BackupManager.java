/*
 * Moves the player's save files to and from a server backup. backup() saves current player data,
 * packs each listed save file into one byte array as name, length and content, then uploads it
 * with the stored password. restoreBackup() signs the player in with the given credentials, stores
 * them, downloads the backup, unpacks its entries back to local files and asks the player to
 * restart. Only names in saveFiles are written and restored.
 */
package com.telrilin.analytics;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.garage.GameView;
import com.game.api.error.ServerException;
import com.game.api.UserApi;
import com.user.protocol.UserResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BackupManager {
	
	private static final String[] saveFiles = {
		"save15.dat",
		"save152.dat",
		"races.dat",
		"presets.dat",
		"carstats15v2.dat",
		"friends.dat",
		"preference.dat"
	};

	/**
	 * Server errors from sign-in or download are shown as a message and end the restore. When
	 * there is no backup data, no files change and no dialog appears.
	 */
	public static void restoreBackup(String userName, String password) {
		UserResponse resp;
		try {
			resp = UserApi.restoreUser(userName, password);
			GameView.userName = resp.getName();
			GameView.password = resp.getPassword();
			GameView.userId = resp.getUid();
			
			try {
				// The new credentials are saved before the download, so they are kept even if the
				// download fails. A failure here is only logged.
				StateFileIo.saveState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			byte[] b = null;
			try {
				b = UserApi.getBackup(GameView.password);
			} catch (ServerException e) {
				MainMenu.instance.showMessage(e.getMessage());
				return;
			}
			
			// A null or empty backup skips the restore entirely, leaving local files as they were.
			if (b != null && b.length > 0) {
				ByteArrayInputStream is = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(is);
				// restore at most 20 file entries, stopping at the end of the data
				for (int i = 0; i < 20; i++) {
					boolean hasNext = restoreFile(dis);
					if (!hasNext) {
						break;
					}
				}
				
				MainMenu.instance.getGameView();
				GameView.setLoaded(false);
				// The restart dialog is built on the UI thread, so it is posted there rather than
				// shown from this call.
				MainMenu.instance.runOnUiThread(new ShowRestoredDialogRunnable());
			}
		} catch (ServerException e) {
			MainMenu.instance.showMessage(e.getMessage());
		}
	}
	
	/**
	 * A save file that can't be opened or read is logged and left out, and the other files are
	 * still packed and uploaded.
	 */
	public static void backup() {
		MainMenu.instance.getGameView().savePlayerData();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		for (String fileName : saveFiles) {
			try {
				writeFile(fileName, dos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The bytes are taken before closing, and closing a ByteArrayOutputStream does not discard
		// them.
		byte[] backup = baos.toByteArray();
		
		try {
			dos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			UserApi.setBackup(GameView.password, backup);
			MainMenu.instance.showMessage(GameView.getStringResource(R.string.TXT_BACKUP_SAVED));
		} catch (ServerException e) {
			MainMenu.instance.showMessage(e.getMessage());
		}
	}
	
	// Each entry is written as: file name, content length, content bytes.
	private static void writeFile(String fileName, DataOutputStream dos) throws IOException {
		FileInputStream fis = SaveFileStorage.openInput(fileName);
		if (fis == null) {
			throw new FileNotFoundException(fileName);
		}
		
		// The whole file is read before anything is written to dos, so a read error leaves no
		// partial entry and the stream stays aligned for the next file.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true) {
			int size = fis.read(buffer);
			if (size == -1) {
				break;
			}
			baos.write(buffer, 0, size);
		}
		byte[] b = baos.toByteArray();
		fis.close();
		
		dos.writeUTF(fileName);
		dos.writeInt(b.length);
		dos.write(b);
	}
	
	/**
	 * Reads one name, length and content entry and returns true if the stream can go on. For
	 * example, "races.dat" with length 3 writes those 3 bytes. An unknown name or zero length is
	 * read past but not written. End of data or any error returns false.
	 */
	private static boolean restoreFile(DataInputStream dis) {
		try {
			String fileName = dis.readUTF();
			int size = dis.readInt();
			byte[] b = new byte[size];
			dis.readFully(b);
			if (b.length > 0 && isSaveFile(fileName)) {
				FileOutputStream fos = SaveFileStorage.openOutput(fileName);
				try {
					fos.write(b);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					if (fos != null) {
						fos.close();
					}
				}
			}
			return true;
		} catch (EOFException eofe) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Exact, case-sensitive match against saveFiles.
	 */
	private static boolean isSaveFile(String fileName) {
		for (String name : saveFiles) {
			if (name.equals(fileName)) {
				return true;
			}
		}
		return false;
	}
}
