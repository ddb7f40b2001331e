/*
 * Fills a SIZE by SIZE ARGB pixel buffer with a roulette wheel, then draws a ring of lamp squares
 * on top. paint asks pixelColor for each pixel inside the circle and leaves the rest transparent.
 * pixelColor chooses a color by radius band from the rim inward, then by angle, lighting a wedge
 * around rotation as the winning share.
 */
package oneblock;

/**
 * Pinta la ruleta en un lienzo de SIZE x SIZE píxeles: aro dorado, sectores, centro y luces alrededor.
 */
final class WheelPainter
{    static final int SIZE = 196;
    /**
     * 98, the center coordinate.
     */
    private static final int HALF = SIZE / 2;
    private static final int SPOKES = 24;
    private static final double TWO_PI = Math.PI * 2.0;
    /**
     * Equals π/12, so a full turn holds 24 sectors.
     */
    private static final double SEGMENT_ANGLE = 0.2617993877991494;

    private WheelPainter(){}

    private static int rgb(int red, int green, int blue)
    {
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    static void paint(
            PixelCanvas canvas,
            double timeMs,
            double winFraction,
            double rotation,
            double mood,
            boolean hasUpgrades)
    {
        for (int y = 0; y < SIZE; y++)
        {
            for (int x = 0; x < SIZE; x++)
            {
                // The 0.5 offset samples pixel centers, so x = 0 gives dx = -97.5.
                double dx = x - HALF + 0.5;
                double dy = y - HALF + 0.5;
                double distance = Math.hypot(dx, dy);
                canvas.pixels[y * SIZE + x] = distance > HALF - 1.0
                        ? 0
                        : pixelColor(x, y, dx, dy, distance, winFraction, rotation, mood);
            }
        }

        for (int spoke = 0; spoke < SPOKES; spoke++)
        {
            double angle = spoke / (double) SPOKES * 6.283 + 0.13;
            // With upgrades, every third lamp is lit and the pattern steps every 70 ms. Otherwise
            // alternate lamps swap every 500 ms.
            boolean pulsed = hasUpgrades
                    ? (spoke + (long) (timeMs / 70.0)) % 3L == 0L
                    : (spoke + (long) (timeMs / 500.0)) % 2L == 0L;
            // Radius 91.5 lies on the rim, and the minus 2 centers the 5x5 lamp box there.
            int px = (int) (HALF + Math.cos(angle) * 91.5 - 2);
            int py = (int) (HALF + Math.sin(angle) * 91.5 - 2);
            canvas.fillRect(px, py, 5, 5, 0xFF3A2410);
            canvas.fillRect(px + 1, py + 1, 3, 3, pulsed ? 0xFFFFF2A8 : 0xFF7A4F14);

            if (pulsed)
            {
                canvas.fillRect(px + 1, py + 1, 1, 1, 0xFFFFFFFF);
            }
        }
    }

    private static int pixelColor(
            int x,
            int y,
            double dx,
            double dy,
            double distance,
            double winFraction,
            double rotation,
            double mood)
    {
        // Positive toward the top left: dx = dy = -90 gives 180 / 190, about 0.95.
        double highlight = (-dx - dy) / (SIZE - 6.0);

        // Bands from the rim inward: a dark outline beyond 95, a gold ring from 88 to 95 (its
        // outer part past 92 brightened), and a dark gap from 86 to 88. The hub has a gold circle
        // between 36 and 38 and a body within 36.
        if (distance > HALF - 3.0)
        {
            return rgb(26, 16, 8);
        }

        if (distance > HALF - 10.0)
        {
            double ring = highlight + (distance > HALF - 6.0 ? 0.15 : -0.12);
            return ring > 0.30 ? rgb(255, 233, 138)
                    : ring > 0.05 ? rgb(242, 185, 46)
                    : ring > -0.25 ? rgb(196, 132, 28)
                    : rgb(120, 72, 14);
        }

        if (distance > HALF - 12.0)
        {
            return rgb(40, 22, 8);
        }

        if (distance > 36.0 && distance < 38.0)
        {
            return rgb(242, 185, 46);
        }

        if (distance <= 36.0)
        {
            double shadow = highlight;
            return distance > 33.0
                    ? rgb(90, 50, 8)
                    : shadow > 0.12 ? rgb(255, 223, 110)
                    : shadow > -0.12 ? rgb(242, 185, 46)
                    : rgb(176, 112, 20);
        }

        // The angle is measured from straight up and grows clockwise on screen, since y runs
        // downward.
        double angle = Math.atan2(dx, -dy);
        // Shifts by rotation and wraps into the range -π to π.
        angle = ((angle - rotation + Math.PI) % TWO_PI + TWO_PI) % TWO_PI - Math.PI;

        // Distancia en píxeles de arco al borde del sector ganador.
        double arcPx = Math.abs(Math.abs(angle) - winFraction * Math.PI) * distance;
        double fill = distance / 86.0 * 0.55 + highlight * 0.3 + 0.22;

        // The winning wedge spans winFraction·π on either side of rotation, so winFraction 0.25
        // lights a quarter of the wheel. Pixels within 1.3 px of its edge form the spark line.
        if (arcPx < 1.3)               return rgb(236, 255, 210); // chispa
        if (Math.abs(angle) < winFraction * Math.PI)
        {
            if (distance > 78.0 && distance < 80.0) return rgb(186, 247, 198);
            return (fill + mood * 0.4) > 0.67 ? rgb(92, 230, 120) : rgb(44, 176, 78);
        }
        double segment = (angle + Math.PI) / SEGMENT_ANGLE;
        double fraction = segment - Math.floor(segment);
        // In arc length the inset is 4.3 × π/12 ≈ 1.13 px, so dividers stay about 2.3 px wide at
        // any radius.
        double inset = 4.3 / distance;

        if (fraction < inset || fraction > 1.0 - inset)
        {
            return rgb(30, 8, 14);
        }
        boolean bright = fill > 0.57;
        return (long) Math.floor(segment) % 2L != 0L
                ? (bright ? rgb(150, 38, 50) : rgb(112, 26, 38))
                : (bright ? rgb(108, 28, 44) : rgb(78, 18, 30));
    }
}
