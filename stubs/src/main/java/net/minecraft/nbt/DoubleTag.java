// Stand-in for the host's net.minecraft.nbt.DoubleTag: only what the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    /** The tag holding this value. */
    public static DoubleTag valueOf(double value) {
        // Always a new tag here, while the game hands back one shared tag whenever the value is
        // zero.
        return new DoubleTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public DoubleTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public int sizeInBytes() {
        return 16;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
