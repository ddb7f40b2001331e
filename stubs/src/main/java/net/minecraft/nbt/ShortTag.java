// Stand-in for the host's net.minecraft.nbt.ShortTag: only what the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) {
        this.value = value;
    }

    /** The tag holding this value. */
    public static ShortTag valueOf(short value) {
        // Always builds a new tag in this stub, whereas Minecraft returns shared cached instances
        // for small values, so == between two equal small tags is false here but true in
        // Minecraft.
        return new ShortTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }

    @Override
    public ShortTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    @Override
    public int sizeInBytes() {
        return 10;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
