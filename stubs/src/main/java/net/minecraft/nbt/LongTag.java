// Stand-in for the host's net.minecraft.nbt.LongTag: only what the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    /** The tag holding this value. */
    public static LongTag valueOf(long value) {
        // Always builds a new tag in this stub, whereas Minecraft returns shared cached instances
        // for small values, so == between two equal small tags is false here but true in
        // Minecraft.
        return new LongTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public LongTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public int sizeInBytes() {
        return 16;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
