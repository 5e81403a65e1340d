/*
 * Serializes GameView.friendsList to the private file friends.dat: an int count followed by each
 * SaveData entry written by its own save method, built in memory first and then written in a
 * single call.
 */
package com.telrilin.engine.garage;

import android.content.Context;

import com.telrilin.engine.achievements.SaveData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

final class SaveFriendsTask implements Runnable {

    @Override
    public final void run() {
        try {
            // Presized at 2048 bytes per friend; ByteArrayOutputStream grows past that when
            // needed, so this only sets the initial allocation.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(
                    GameView.friendsList.size() * 2048);

            DataOutputStream os;

            os = new DataOutputStream(baos);

            os.writeInt(GameView.friendsList.size());
            for (Iterator<SaveData> iterator = GameView.friendsList.iterator(); iterator
                    .hasNext();) {
                SaveData entry = iterator.next();
                entry.save(os);
            }

            final byte[] writeBuffer = baos.toByteArray();

            final FileOutputStream es = GameView.instance.getContext().openFileOutput(
                    "friends.dat", Context.MODE_PRIVATE);
            es.write(writeBuffer, 0, writeBuffer.length);
            es.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
