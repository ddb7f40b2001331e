// Stand-in for the host's net.minecraft.nbt.Tag: only what the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    /** The type id (TAG_...). */
    byte getId();

    /** A deep copy. */
    Tag m_6426_();

    /** The value as text (a string tag gives its string, others their SNBT). */
    String m_7916_();

    /** Writes the payload (without type id or name). */
    void write(DataOutput out) throws IOException;

    /** About how many bytes the value takes in memory. */
    int sizeInBytes();
}
