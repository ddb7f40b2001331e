/*
 * Fist measurements shared by the golem render code. Sizes are in model units, and texture
 * coordinates index a 128 by 128 texture.
 */
package oneblock;

/** Medidas compartidas de los puños del Gólem clon. */
public final class GolemLayout {
    public static final float ARM_Y = -2.5f;
    public static final float ARM_OFFSET = 11f;
    public static final float PIVOT_ANGLE = 30f;
    public static final float FIST_WIDTH = 4f;
    public static final float FIST_HEIGHT = 8f;
    public static final float FIST_DEPTH = 6f;
    public static final float INFLATE = 1.5f;
    public static final int FIST_TEX_U = 60;
    public static final int RIGHT_FIST_OFFSET = 21;
    public static final int LEFT_FIST_OFFSET = 58;

    /**
     * Shifts a fist offset down by 22 texels. For example, 21 becomes 43 and 58 becomes 80.
     */
    public static int fistTextureV(int offset) {
        return offset + 22;
    }

    public static float fistPivotY() {
        return 23.5f;
    }

    public static final int TEXTURE_SIZE = 128;

    private GolemLayout() {
    }
}
