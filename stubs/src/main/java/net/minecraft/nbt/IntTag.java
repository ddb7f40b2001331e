// Stand-in for the host's net.minecraft.nbt.IntTag: only what the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    /** The tag holding this value. */
    public static IntTag valueOf(int value) {
        // Always builds a new tag in this stub, whereas Minecraft returns shared cached instances
        // for small values, so == between two equal small tags is false here but true in
        // Minecraft.
        return new IntTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public int sizeInBytes() {
        return 12;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
