package app.arena;

/**
 * Every measured number about the fist.
 */
public final class FistConstants {

    // Texture sheet layout.
    public static final int TEXTURE_SIZE = 128;
    public static final int FIST_TEX_U = 60;
    public static final int RIGHT_FIST_V = 21;
    public static final int LEFT_FIST_V = 58;


    public static final float ARM_SWING_RANGE = 30f;

    public static final float FIST_OFFSET_X = 11f;
    public static final float FIST_OFFSET_Y = -2.5f;

    public static final float FIST_WIDTH = 4f;
    public static final float FIST_HEIGHT = 8f;
    public static final float FIST_DEPTH = 6f;

    public static final float FIST_INFLATE = 1.5f;

    private FistConstants() {
    }

    /** Texture V of a fist's cube from its base row. */
    public static int fistUvOffset(int rawV) {
        // Right base row 21 gives 43 and left base row 58 gives 80.
        return rawV + 22;
    }

    /** Offset of the fist along the arm, in model pixels. */
    public static float fistRestY() {
        // 11.5 + 12 = 23.5 model pixels, about 1.47 blocks.
        return 11.5f + 12f;
    }
}
