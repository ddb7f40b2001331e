/*
 * Builds the set of code points a TrueType/OpenType font covers by walking its table directory to
 * the cmap table and reading one Unicode subtable into a BitSet. fromBytes prefers a format 12
 * subtable over format 4. A missing table, an unsupported format or a read past the end of the
 * data yields FALLBACK, and hasGlyph then answers lookups against whichever set was built.
 */
package app.arena;

import java.nio.ByteBuffer;
import java.util.BitSet;

/**
 * Los caracteres que tiene una fuente TrueType/OpenType, leidos de su tabla cmap. FALLBACK, sin
 * fuente, da por buenos el ASCII imprimible y el Latin-1.
 */
final class FontData {

    static final FontData FALLBACK = new FontData(latin1());

    private final BitSet glyphs;

    private FontData(BitSet glyphs) {
        this.glyphs = glyphs;
    }

    /**
     * Negative code points are rejected here because BitSet.get throws on a negative index;
     * indexes past the end of the set read as false.
     */
    boolean hasGlyph(int codePoint) {
        return codePoint >= 0 && glyphs.get(codePoint);
    }

    /** Lee la tabla cmap (formato 12, si no 4); una fuente que no se entiende da FALLBACK. */
    static FontData fromBytes(byte[] data) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(data);
            // Offsets follow the sfnt layout: the table count is at byte 4, and 16-byte table
            // records start at byte 12, each with its tag first and its table offset at +8.
            int tables = buf.getShort(4) & 0xFFFF;
            int cmap = -1;
            for (int i = 0; i < tables; i++) {
                int rec = 12 + i * 16;
                if (buf.getInt(rec) == 0x636D6170) cmap = buf.getInt(rec + 8);
            }
            if (cmap < 0) return FALLBACK;
            int subtables = buf.getShort(cmap + 2) & 0xFFFF;
            int best = -1;
            int bestFormat = 0;
            for (int i = 0; i < subtables; i++) {
                // Each encoding record is 8 bytes, and its offset field at +4 is relative to the
                // start of the cmap table.
                int sub = cmap + buf.getInt(cmap + 4 + i * 8 + 4);
                int format = buf.getShort(sub) & 0xFFFF;
                // The strict format > bestFormat test keeps the first subtable of the higher
                // format, so any format 12 subtable wins over every format 4 one.
                if ((format == 12 || format == 4) && format > bestFormat) {
                    best = sub;
                    bestFormat = format;
                }
            }
            if (best < 0) return FALLBACK;
            BitSet glyphs = new BitSet();
            if (bestFormat == 12) {
                long groups = buf.getInt(best + 12) & 0xFFFFFFFFL;
                for (int g = 0; g < groups; g++) {
                    // Groups are 12 bytes: start and end code points, then a glyph id that is not
                    // needed here. Inverted ranges and ranges past the last Unicode code point are
                    // skipped, and BitSet.set takes an exclusive end, hence end + 1.
                    int at = best + 16 + g * 12;
                    int start = buf.getInt(at);
                    int end = buf.getInt(at + 4);
                    if (start >= 0 && end >= start && end <= 0x10FFFF) glyphs.set(start, end + 1);
                }
            } else {
                int segments = (buf.getShort(best + 6) & 0xFFFF) / 2;
                int ends = best + 14;
                // The start-code array follows the end-code array after a 2-byte reserved field,
                // so with 10 segments the ends sit at best+14 and the starts at best+36.
                int starts = ends + segments * 2 + 2;
                for (int s = 0; s < segments; s++) {
                    int end = buf.getShort(ends + s * 2) & 0xFFFF;
                    int start = buf.getShort(starts + s * 2) & 0xFFFF;
                    // The last segment (0xFFFF) only closes the table.
                    if (start != 0xFFFF && end >= start) glyphs.set(start, end + 1);
                }
            }
            return new FontData(glyphs);
        } catch (IndexOutOfBoundsException e) {
            return FALLBACK;
        }
    }

    private static BitSet latin1() {
        BitSet set = new BitSet();
        // The ends are exclusive, so this covers 0x20 through 0x7E and 0xA0 through 0xFF.
        set.set(0x20, 0x7F);
        set.set(0xA0, 0x100);
        return set;
    }
}
