/*
 * Opens app-private files for reading or writing, found through the main menu's application
 * context. A missing file is logged and returns null instead of throwing.
 */
package com.telrilin.analytics;

import android.content.Context;

import com.telrilin.DrrragRacing.menus.MainMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class SaveFileStorage {
	
	public static FileInputStream openInput(String fileName) {
		Context cx = MainMenu.instance.getApplicationContext();
		FileInputStream fis = null;
		try {
			// With a slash, the first part names a private directory from getDir and the second
			// part names the file in it. For example, "maps/a.dat" opens a.dat in that directory.
			// Further parts are not used.
			String[] parts = fileName.split("/");
			if (parts.length > 1) {
				File dir = cx.getDir(parts[0], Context.MODE_PRIVATE);
				File sdCardFile = new File(dir.getPath() + "/" + parts[1]);
				fis = new FileInputStream(sdCardFile);
			}
			else {
				fis = cx.openFileInput(fileName);
			}
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		
		return fis;
	}
	
	public static FileOutputStream openOutput(String fileName) {
		Context cx = MainMenu.instance.getApplicationContext();
		FileOutputStream fos = null;
		try {
			String[] parts = fileName.split("/");
			if (parts.length > 1) {
				File dir = cx.getDir(parts[0], Context.MODE_PRIVATE);
				File sdCardFile = new File(dir.getPath() + "/" + parts[1]);
				fos = new FileOutputStream(sdCardFile);
			}
			else {
				fos = cx.openFileOutput(fileName, Context.MODE_PRIVATE);
			}
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		
		return fos;
	}
}
