/*
 * Fixed sizes, swing limits and texture coordinates for the golem model, as constants plus two
 * small helpers.
 */
package app.arena;

/**
 * Medidas y desplazamientos del modelo del gólem.
 */
public final class GolemGeometry {
    private GolemGeometry() {
    }

    public static final float BODY_WIDTH = 11f;
    public static final float BODY_DEPTH = 6f;
    public static final float ARM_OFFSET = -2.5f;
    public static final float LEG_LENGTH = 4f;
    public static final float HEAD_SIZE = 8f;

    public static final float SWING_SCALE = 1.5f;
    public static final float MAX_ANGLE = 30f;
    public static final int PERIOD_TICKS = 60;

    public static final int TEXTURE_SIZE = 128;
    public static float baseHeight() {
        return 23.5f;
    }

    /** Desplaza una coordenada U 22 píxeles a la derecha. */
    public static int withOffset(int uOffset) {
        // For example, withOffset(10) returns 32. The result is not clamped to TEXTURE_SIZE.
        return uOffset + 22;
    }

    public static final int HEAD_TEXTURE_V = 21;
    public static final int ARM_TEXTURE_V = 58;
}
