/*
 * Turns fixed fractions of the window into pixel rectangles for each HUD panel and derives font
 * sizes, row counts and padding from those rectangles. Most font helpers share fontFor, which
 * divides a panel's height by a line count and clamps the result between MIN_FONT and MAX_FONT.
 * Callers first get a Rect from computeLayout for a Mode and the current window size, then pass it
 * to the sizing helpers.
 */
package app.arena;

/**
 * Donde va cada panel del hud en la ventana (en pixeles de la ventana) y de que tamano va su
 * letra. Cada panel ocupa una fraccion fija de la ventana.
 */
final class ArenaLayout2 {

    /** Letra minima y maxima de los paneles, en pixeles. */
    static final int MIN_FONT = 8;
    static final int MAX_FONT = 40;

    private ArenaLayout2() {
    }

    /** Un rectangulo de pantalla. */
    static final class Rect {
        private final int x;
        private final int y;
        private final int width;
        private final int height;

        Rect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        int getX() { return x; }
        int getY() { return y; }
        int getWidth() { return width; }
        int getHeight() { return height; }
        int right() { return x + width; }
        int bottom() { return y + height; }
    }

    /** Los paneles, como fraccion de la ventana: izquierda, arriba, ancho y alto. */
    enum Mode {
        /**
         * Each panel's left plus width and top plus height stay at or below 1.0, so at these
         * fractions every panel fits inside the window.
         */
        RONDA(0.01, 0.12, 0.26, 0.70),
        T(0.10, 0.08, 0.80, 0.84),
        ESCENARIO(0.15, 0.08, 0.70, 0.84),
        PELIGRO(0.20, 0.10, 0.60, 0.80),
        VICTORIAS(0.76, 0.10, 0.23, 0.48),
        TOP_BAJAS(0.35, 0.02, 0.30, 0.20),
        TABLITA(0.76, 0.60, 0.23, 0.38);

        final double left;
        final double top;
        final double width;
        final double height;

        Mode(double left, double top, double width, double height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Each coordinate is rounded separately. For RONDA at 1920x1080 this gives x 19, y 130, width
     * 499 and height 756.
     */
    static Rect computeLayout(Mode mode, int screenWidth, int screenHeight) {
        return new Rect((int) Math.round(screenWidth * mode.left), (int) Math.round(screenHeight * mode.top),
                (int) Math.round(screenWidth * mode.width), (int) Math.round(screenHeight * mode.height));
    }

    /** La letra que deja caber {@code lines} lineas en el alto del panel. */
    private static int fontFor(Rect rect, int lines) {
        // Height 907 with 30 lines gives 30. Height 100 with 30 lines gives 3, which is raised to
        // 8. A line count of zero or below is treated as 1.
        return Math.max(MIN_FONT, Math.min(MAX_FONT, rect.getHeight() / Math.max(1, lines)));
    }

    /** Letra del panel T: unas 30 lineas. */
    static int maxColumns(Rect rect) {
        return fontFor(rect, 30);
    }

    /** Filas por pagina del panel T con esa letra: cada fila ocupa dos lineas, y seis van a cabecera y pie. */
    static int spacingFor(Rect rect, int font) {
        // Six font heights go to header and footer, and each row takes two font heights. For T at
        // 1080 high the height is 907 and the font 30, so (907 - 180) / 60 gives 12 rows. The
        // result is never below 1.
        return Math.max(1, (rect.getHeight() - font * 6) / Math.max(1, font * 2));
    }

    /** Letra del panel de reglas: unas 26 lineas. */
    static int maxRows(Rect rect) {
        return fontFor(rect, 26);
    }

    /** Letra del panel H: unas 26 lineas. */
    static int minColumns(Rect rect) {
        return fontFor(rect, 26);
    }

    /** Letra de la tablita: titulo y nueve filas, con aire. */
    static int narrowSlots(Rect rect) {
        return fontFor(rect, 14);
    }

    /** Letra de la tarjeta MVP: titular y cuatro filas. */
    static int wideSlots(Rect rect) {
        return fontFor(rect, 8);
    }

    /** Cuantos puestos caben en el panel de victorias: una fila cada 1/36 de la ventana, menos titulo y resto. */
    static int columnCount(Rect rect, int screenHeight) {
        // One row is a 36th of the window height, at least 1 pixel. For VICTORIAS at 1080 high the
        // height is 518 and the row 30, so 518 / 30 - 2 gives 15. A short panel can give zero or a
        // negative count.
        return rect.getHeight() / Math.max(1, screenHeight / 36) - 2;
    }

    /** Letra del panel de victorias: la altura de una fila de columnCount. */
    static int slotsFor(Rect rect, int screenHeight) {
        // Adding back the two reserved rows gives 17 lines for the example above, so the font is
        // 518 / 17, which is 30.
        return fontFor(rect, columnCount(rect, screenHeight) + 2);
    }

    /** Alto de una fila del panel de pistas: diez pistas y sus huecos. */
    static int compactRows(Rect rect) {
        // A row is a 13th of the panel height, clamped to 10 to 48 pixels.
        return Math.max(10, Math.min(48, rect.getHeight() / 13));
    }

    static int paddingFor(int row) {
        // A fifth of the row height, never under 2 pixels. A 30-pixel row gives 6.
        return Math.max(2, row / 5);
    }

    /** Hasta donde llega el texto del panel: su borde derecho, dentro de la ventana. */
    static int innerPadding(Rect rect, int screenWidth) {
        // The right edge is cut to the window width before the padding is taken off, so text stays
        // on screen even when a panel overhangs it.
        return Math.min(rect.right(), screenWidth) - paddingFor(compactRows(rect));
    }

    /** El hud se pinta en pixeles de ventana: deshace la escala del gui. */
    static float inverseScale(double guiScale) {
        // A gui scale of 2 gives 0.5. Scales below 1 are treated as 1, so the HUD is never
        // enlarged.
        return (float) (1.0 / Math.max(1.0, guiScale));
    }

    /** Los limites del dibujo Java de respaldo: la ventana entera. */
    static Rect fallbackRect(int screenWidth, int screenHeight) {
        return new Rect(0, 0, screenWidth, screenHeight);
    }
}
