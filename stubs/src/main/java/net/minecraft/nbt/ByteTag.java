// Stand-in for the host's net.minecraft.nbt.ByteTag: only what the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    /** The tag holding this value. */
    public static ByteTag valueOf(byte value) {
        // A new tag on every call here, unlike the game, which hands out one shared cached tag for
        // each of the 256 byte values.
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public ByteTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public int sizeInBytes() {
        return 9;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
