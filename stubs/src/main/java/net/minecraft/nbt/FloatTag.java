// Stand-in for the host's net.minecraft.nbt.FloatTag: only what the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    /** The tag holding this value. */
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    /** The tag holding this value. */
    public static FloatTag m_128566_(float value) {
        // Both factories always make a new tag here, while the game hands back one shared tag
        // whenever the value is zero.
        return new FloatTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public FloatTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public int sizeInBytes() {
        return 12;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
