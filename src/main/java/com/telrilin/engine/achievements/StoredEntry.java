/*
 * One saved entry holding a slot, an enabled flag, an int value and a byte payload, written and
 * read as a byte, a boolean, an int, a short length and the raw bytes.
 */
package com.telrilin.engine.achievements;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StoredEntry {
    public boolean enabled = true;
    public byte[] payload = null;
    public int slot = 0;
    public int value = 0;

    private StoredEntry() {
    }

    public StoredEntry(int aSlot, boolean aEnabled, int aValue, byte[] aPayload) {
        this.slot = aSlot;
        this.enabled = aEnabled;
        this.value = aValue;
        this.payload = aPayload;
    }

    /**
     * Packs slot and flag into one key: slot 3 enabled gives 6 and disabled gives 7, so distinct
     * pairs never share a key.
     */
    public static int keyFor(int slot, boolean aEnabled) {
        return (slot * 2) + (aEnabled ? 0 : 1);
    }

    public final void write(DataOutputStream dos) throws IOException {
        dos.writeByte(this.slot);
        dos.writeBoolean(this.enabled);
        dos.writeInt(this.value);
        // payload must be non-null; its length is stored as a short.
        dos.writeShort(this.payload.length);
        dos.write(this.payload);
    }

    public static StoredEntry read(DataInputStream dis) throws IOException {
        StoredEntry se = new StoredEntry();
        se.slot = dis.readByte();
        se.enabled = dis.readBoolean();
        se.value = dis.readInt();
        // The length is read as a signed short, the same width write stores.
        se.payload = new byte[dis.readShort()];
        dis.read(se.payload);
        return se;
    }
}
