/*
 * A titled, versioned container of StoredEntry objects keyed by int. It is read from and written
 * to a big-endian stream as two UTF strings, an entry count and then key/entry pairs.
 */
package com.telrilin.engine.achievements;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class SaveData {
    private String version;
    private String title;
    private Hashtable entries = new Hashtable();

    public SaveData(String aTitle, String aVersion, Hashtable aEntries) {
        this.title = aTitle;
        this.version = aVersion;
        this.entries = aEntries;
    }

    public SaveData(DataInputStream dis) throws IOException {
        this.title = dis.readUTF();
        this.version = dis.readUTF();
        int len = dis.readInt();
        for (int i = 0; i < len; i++) {
            // The int key is autoboxed to Integer, the same key type save looks up.
            this.entries.put(dis.readInt(), StoredEntry.read(dis));
        }
    }

    public final Hashtable getEntries() {
        return this.entries;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void save(DataOutputStream dos) throws IOException {
        dos.writeUTF(this.title);
        dos.writeUTF(this.version);
        dos.writeInt(this.entries.size());
        // Looks up slots 0 to 9, each with its enabled key and then its disabled key from
        // StoredEntry.keyFor, so slot 3 gives keys 6 and 7.
        for (int i = 0; i < 10; i++) {
            int idx = StoredEntry.keyFor(i, true);
            StoredEntry entry = (StoredEntry) this.entries.get(idx);
            if (entry != null) {
                dos.writeInt(idx);
                entry.write(dos);
            }
            int idx2 = StoredEntry.keyFor(i, false);
            StoredEntry val = (StoredEntry) this.entries.get(idx2);
            if (val != null) {
                dos.writeInt(idx2);
                val.write(dos);
            }
        }
    }

    public final void setEntries(Hashtable hashtable) {
        this.entries = hashtable;
    }
}
