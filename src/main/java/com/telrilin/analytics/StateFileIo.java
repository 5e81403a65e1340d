/*
 * Keeps the user name, password and user id from GameView's static fields in a small private file.
 * saveState writes the file, and loadState reads it back once and then deletes it. Each string is
 * stored as a signed short byte length followed by its UTF-8 bytes, with -1 marking null, so
 * writeString and readString must stay in step.
 */
package com.telrilin.analytics;

import android.content.Context;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.garage.GameView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StateFileIo {
    private static String stateFileName = "unchanged.tmp";

    /**
     * Errors propagate to the caller. The write needs MainMenu's GameView to have a Context.
     */
    public static void saveState() throws IOException {
        ByteArrayOutputStream arrayOut = new ByteArrayOutputStream(64);
        DataOutputStream dataOut = new DataOutputStream(arrayOut);
        writeString(dataOut, GameView.userName);
        writeString(dataOut, GameView.password);
        writeString(dataOut, GameView.userId);
        dataOut.close();
        byte[] buff = arrayOut.toByteArray();
        FileOutputStream fos = MainMenu.instance.getGameView().getContext().openFileOutput(stateFileName, 0);
        fos.write(buff, 0, buff.length);
        fos.close();
    }

    /**
     * Without the file, the fields are left unchanged. A read failure only prints a stack trace,
     * but the file is still deleted, so each save is read at most once.
     */
    public static void loadState(Context ctx) {
        FileInputStream fis = null;

        try {
            fis = ctx.openFileInput(stateFileName);
        } catch (FileNotFoundException notFound) {
            return;
        }

        try {
            byte[] buff = new byte[fis.available()];
            fis.read(buff);
            fis.close();
            ByteArrayInputStream fbais = new ByteArrayInputStream(buff);
            DataInputStream fdis = new DataInputStream(fbais);
            GameView.userName = readString(fdis);
            GameView.password = readString(fdis);
            GameView.userId = readString(fdis);
            fdis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ctx.deleteFile(stateFileName);
    }

    private static void writeString(DataOutputStream stream, String str) throws IOException {
        if (str == null) {
            // Writing -1 keeps null distinct from an empty string, which writes length 0.
            stream.writeShort(-1);
        } else {
            // The length counts UTF-8 bytes, and readString decodes them as UTF-8.
            byte[] strBytes = str.getBytes("UTF-8");
            short len = (short)strBytes.length;
            stream.writeShort(len);
            stream.write(strBytes, 0, strBytes.length);
        }

    }

    private static String readString(DataInputStream stream) throws IOException {
        short len = stream.readShort();
        if (len < 0) {
            return null;
        } else {
            byte[] strBuff = new byte[len];
            // Reads from the in-memory copy of the whole file, not from the file itself.
            stream.read(strBuff, 0, len);
            return new String(strBuff, "UTF-8");
        }
    }
}
