package app.arena;

/** Codificador TGA minimo: imagen cuadrada escalada y centrada. */
public final class TgaEncoder {

    private TgaEncoder() {
    }

    /**
     * @param pixels argb de {@code cellSize} px de lado
     * @param side lado final: cada pixel se repite por un factor entero y el resto queda transparente
     */
    public static byte[] encode(int[] pixels, int cellSize, int side) {
        // Scale is the whole-number fit, at least 1. A cellSize of 16 in a side of 100 gives scale
        // 6 and offset 2, leaving a 2-pixel border.
        int scale = Math.max(1, side / cellSize);
        int offset = (side - cellSize * scale) / 2;
        byte[] tga = new byte[18 + side * side * 4];
        tga[2] = 2;
        tga[12] = (byte) (side & 0xFF);
        tga[13] = (byte) (side >> 8);
        tga[14] = (byte) (side & 0xFF);
        tga[15] = (byte) (side >> 8);
        tga[16] = 32;
        // Descriptor 0x28 means a top-left origin with 8 alpha bits.
        tga[17] = 0x28;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int sx = (x - offset) / scale;
                int sy = (y - offset) / scale;
                // x < offset is checked explicitly because integer division rounds toward zero,
                // which would map x = offset − 1 to source 0.
                if (x < offset || y < offset || sx >= cellSize || sy >= cellSize) {
                    continue; // fuera del cuadro: borde transparente
                }
                int pixel = pixels[sy * cellSize + sx];
                int p = 18 + (y * side + x) * 4;
                // Pixels are stored as blue, green, red, alpha.
                tga[p] = (byte) (pixel & 0xFF);
                tga[p + 1] = (byte) ((pixel >> 8) & 0xFF);
                tga[p + 2] = (byte) ((pixel >> 16) & 0xFF);
                tga[p + 3] = (byte) (pixel >>> 24);
            }
        }
        return tga;
    }
}
