/*
 * Writes every StoredEntry in owner.bestRaces to the private file races.dat, with no count header
 * in front of the entries. It then sets the needToSendRaceDataToServer preference to true unless
 * GameView.isEmptyRaceData reports the written bytes as empty.
 */
package com.telrilin.engine.garage;

import android.content.Context;

import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.achievements.StoredEntry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;

final class SaveRacesTask implements Runnable {
    final GameView owner;

    SaveRacesTask(GameView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
			final DataOutputStream os = new DataOutputStream(baos);
			for (final Enumeration<StoredEntry> elements = owner.bestRaces.elements(); elements.hasMoreElements();) {
				StoredEntry entry = elements.nextElement();
				entry.write(os);
			}
			os.close();

			final byte[] writeBuffer = baos.toByteArray();
			// A failed file write is ignored here, so the preference flag below is still set from
			// the in-memory bytes.
			try {
                final FileOutputStream es = owner.getContext().openFileOutput("races.dat",
                        Context.MODE_PRIVATE);
				es.write(writeBuffer, 0, writeBuffer.length);
				es.close();
			} catch (Exception e) {
			}

			PreferenceStore.putBoolean(GameView.instance.getContext(), "needToSendRaceDataToServer", !GameView.isEmptyRaceData(writeBuffer));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
