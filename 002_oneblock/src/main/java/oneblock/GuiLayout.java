/*
 * Maps a fixed design canvas onto the screen. The canvas is BASE_HEIGHT tall and NARROW_WIDTH or
 * WIDE_WIDTH wide, scaled uniformly to fit within FIT_MARGIN and centred. Every rectangle is {x,
 * y, width, height} in canvas units, turned into screen coordinates by toScreenX and toScreenY.
 * The compact flag picks two large buttons instead of eight small ones. The snap helpers round
 * sizes and positions to whole physical pixels.
 */
package oneblock;

public record GuiLayout(
        float scale,
        float offsetX,
        float offsetY,
        boolean compact) {
    public static final int WIDE_WIDTH = 768;
    public static final int BASE_HEIGHT = 512;
    /** Ancho en píxeles reales por debajo del cual se usa la disposición compacta. */
    static final int COMPACT_LIMIT = 1190;
    /** Margen para no tocar el borde de la pantalla. */
    static final float FIT_MARGIN = 0.97f;

    static final int[] TOP_PANEL_RECT = { 408, 40, 336, 432 };

    /**
     * Eight buttons in a 4×2 grid, each 72 wide at a 78-unit step, with rows at y 158 and 252.
     */
    private static final int[][] BUTTON_RECTS = {
            { 424, 158, 72, 88 },
            { 502, 158, 72, 88 },
            { 580, 158, 72, 88 },
            { 658, 158, 72, 88 },
            { 424, 252, 72, 88 },
            { 502, 252, 72, 88 },
            { 580, 252, 72, 88 },
            { 658, 252, 72, 88 }
    };
 
    /**
     * In compact mode, two 150×182 buttons cover the same area as the grid above.
     */
    private static final int[][] WIDE_BUTTON_RECTS = {
            { 424, 158, 150, 182 },
            { 580, 158, 150, 182 }
    };

    static final int[] TITLE_RECT = { 420, 92, 312, 36 };
    static final int[] SUBTITLE_RECT = { 420, 134, 312, 20 };
    static final int BUTTON_Y = 158;

    static final int SCROLL_Y = 340;

    static final int[] LIST_RECT = { 420, 50, 180, 36 };
    static final int[] BADGE_RECT = { 606, 54, 92, 28 };
    static final int[] ICON_RECT = { 710, 58, 20, 20 };
    static final int[] BANNER_RECT = { 420, 366, 308, 36 };
    static final int[] PANEL_RECT = { 420, 406, 110, 44 };
    static final int[] FOOTER_RECT = { 592, 412, 136, 36 };
    static final int[] LEFT_ARROW_RECT = { 420, 418, 30, 28 };
    static final int[] RIGHT_ARROW_RECT = { 500, 418, 30, 28 };
    static final int[] DIVIDER_RECT = { 420, 452, 308, 14 };

    public static final int NARROW_WIDTH = 912;

    public static GuiLayout forScreen(int screenWidth, int screenHeight) {
        // For a 1920×1080 screen, 1862.4/912 = 2.042 and 1047.6/512 = 2.046, so the scale is
        // 2.042. That gives offsetX = (1920 − 1862.4)/2 = 28.8 and offsetY ≈ 17.2.
        float baseScale = Math.min(screenWidth * FIT_MARGIN / NARROW_WIDTH, screenHeight * FIT_MARGIN / BASE_HEIGHT);
        float layoutOffsetX = (screenWidth - NARROW_WIDTH * baseScale) / 2.0f;
        float layoutOffsetY = (screenHeight - BASE_HEIGHT * baseScale) / 2.0f;
        return new GuiLayout(baseScale, layoutOffsetX, layoutOffsetY, false);
    }

    public static GuiLayout forWideScreen(int screenWidth, int screenHeight, double guiScale) {
        float baseScale = Math.min(screenWidth * FIT_MARGIN / WIDE_WIDTH, screenHeight * FIT_MARGIN / BASE_HEIGHT);
        float layoutOffsetX = (screenWidth - WIDE_WIDTH * baseScale) / 2.0f;
        float layoutOffsetY = (screenHeight - BASE_HEIGHT * baseScale) / 2.0f;
        // Compacta cuando el ancho ocupado en píxeles reales queda bajo el límite.
        return new GuiLayout(baseScale, layoutOffsetX, layoutOffsetY,
                WIDE_WIDTH * baseScale * guiScale < COMPACT_LIMIT);
    }

    public int buttonCount() {
        // These counts match the array lengths that buttonRect picks from, so indices below
        // buttonCount are valid. A larger index throws ArrayIndexOutOfBoundsException.
        return compact ? 2 : 8;
    }

    public int maxRows() {
        return 12;
    }

    public int[] buttonRect(int index) {
        // The returned array is the static one itself, so writing to it changes every later call.
        return (compact ? WIDE_BUTTON_RECTS : BUTTON_RECTS)[index];
    }

    /** Reparte el rectángulo del título en count segmentos separados por 4. */
    public static int[] titleSegment(int index, int count) {
        return splitRect(TITLE_RECT, index, count, 4);
    }

    public static int[] cardRect(int index) {
        // Cards are 24 wide at a 26-unit step, leaving a 2-unit gap.
        return new int[] { SUBTITLE_RECT[0] + index * 26, SUBTITLE_RECT[1], 24, SUBTITLE_RECT[3] };
    }

    public static int[] gridCell(int index, int columnsPerRow, int startX, int startY,
            int cellWidth, int gap, int rowHeight) {
        return new int[] { startX + index % columnsPerRow * gap,
                startY + index / columnsPerRow * (rowHeight + gap - cellWidth), cellWidth, rowHeight };
    }

    public static int[] rowRect(int index, int startX, int startY, int rowWidth, int rowHeight) {
        // Rows are stacked with a 2-unit gap between them.
        return new int[] { startX, startY + index * (rowHeight + 2), rowWidth, rowHeight };
    }

    private static int[] splitRect(int[] rect, int index, int count, int gap) {
        // The gap is added to the width before dividing, so the segments plus their gaps fill the
        // rect exactly. For count 2: segment 0 is 420 to 574 and segment 1 is 578 to 732, each 154
        // wide, and the last ends on the rect's right edge.
        int start = rect[0] + Math.round((float) (index * (rect[2] + gap)) / count);
        int end = rect[0] + Math.round((float) ((index + 1) * (rect[2] + gap)) / count) - gap;
        return new int[] { start, rect[1], end - start, rect[3] };
    }

    public int[] hintRect() {
        return new int[] { 424, SCROLL_Y + 4, 306, 18 };
    }

    public float toScreenX(float x) {
        return offsetX + x * scale;
    }

    public float toScreenY(float y) {
        return offsetY + y * scale;
    }

    /** Redondea hacia arriba al píxel físico, con un mínimo de dos píxeles. */
    public static float snapUp(float value, double guiScale) {
        // The −0.001 keeps an exact boundary from rounding up. For example, 1.5 at guiScale 2
        // gives ceil(2.999) = 3 and returns 1.5. For 0.3 at guiScale 2, ceil gives 1, the minimum
        // lifts it to 2, and the result is 1.0.
        return (float) (Math.max(2.0, Math.ceil(value * guiScale - 0.001)) / guiScale);
    }

    /** Redondea al píxel físico más cercano. */
    public static float snapRound(float value, double guiScale) {
        // For example, 10.3 at guiScale 3 becomes 31 pixels, which returns 10.333.
        return (float) (Math.round(value * guiScale) / guiScale);
    }

    public float getScale() {
        return scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public boolean isCompact() {
        return compact;
    }
}
