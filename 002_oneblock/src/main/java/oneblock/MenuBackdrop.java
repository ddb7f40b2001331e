package oneblock;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout constants and ambient particles for the menu backdrop with its three
 * dimension columns. Animations are driven by {@link IslandScene#cyclePhase}.
 */
final class MenuBackdrop {

    private MenuBackdrop() {}

    /** Horizontal centre of each dimension column. */
    static final int[] columnXs = {132, 384, 636};

    /** Texture region and bob animation of one dimension's picture. */
    record DimensionBackdrop(String dimensionKey, int u, int v, int width, int height,
                             int period, double phase, int amplitude) {
        /** {@code mundos/<dim>-<suffix>.png}. */
        String texturePath(String suffix) {
            return "mundos/" + dimensionKey + "-" + suffix + ".png";
        }

        /** The picture's vertical bob offset in pixels at {@code time}. */
        int bobOffset(double time) {
            // With amplitude 3 the offset stays within -3..3. Phases 0, 0.35 and 0.7 keep the
            // three pictures out of step.
            return (int) Math.round(Math.sin(Math.PI * 2 * (IslandScene.cyclePhase(time, period) + phase)) * amplitude);
        }
    }

    static final DimensionBackdrop[] dimensions = {
            new DimensionBackdrop("overworld", 34, 76, 196, 244, 10, 0.0, 3),
            new DimensionBackdrop("nether", 286, 76, 196, 228, 12, 0.35, 3),
            new DimensionBackdrop("end", 538, 76, 196, 244, 8, 0.7, 3),
    };

    /** Anchor point of each column; the first and the last are used by the particle effects. */
    static final int[][] anchors = {
            {132, 166},
            {384, 158},
            {636, 166},
    };

    /** Origin of the dust particles. */
    static final int[] panelOrigin = {116, 94};

    static final int[] bannerOrigin = {636, 86};

    static final int[] sunOrigin = {432, 166};

    /** Emission points of the star particles, used in turn. */
    static final int[][] hillPoints = {{368, 214}, {400, 214}, {384, 222}};

    static final int panelWidth = 330;
    static final int panelHeight = 224;

    static final int narrowWidth = 160;

    /** Panel box of a column as {x, y, width, height}. */
    static int[] panelBounds(int dimension) {
        return new int[]{columnXs[dimension] - 112, panelWidth, panelHeight, narrowWidth};
    }

    /** Title line inside the column's panel. */
    static int[] titleBounds(int dimension) {
        int[] p = panelBounds(dimension);
        return new int[]{p[0] + 20, p[1] + 66, p[2] - 40, 12};
    }

    /** Footer area inside the column's panel. */
    static int[] footerBounds(int dimension) {
        int[] p = panelBounds(dimension);
        return new int[]{p[0] + 36, p[1] + 114, p[2] - 72, 32};
    }

    /** Click area of a column: 240 px wide around its centre, from the picture's top down to y 490. */
    static int[] dimensionBounds(int dimension) {
        // For example, column 0 covers x 12 to 252 and y 76 to 490, giving a height of 414.
        return new int[]{columnXs[dimension] - 120, dimensions[dimension].v(), 240, 490 - dimensions[dimension].v()};
    }

    static final int[] titleRegion = {296, 0, 176, 66};

    /** Vertical offset of the first button in a row box, and the height of each button. */
    static final int rowOffsetY = 11;
    static final int rowHeight = 20;

    /** Box enclosing {@code buttonsShown} stacked buttons. */
    static int[] rowBounds(int buttonsShown) {
        // For example, 3 buttons give a height of 11 + 3 × 20 + 2 = 73.
        return new int[]{4, 0, 286, rowOffsetY + buttonsShown * rowHeight + 2};
    }

    /** Box of the button at index {@code shown} inside {@link #rowBounds}. */
    static int[] rowButtonBounds(int shown) {
        int[] row = rowBounds(0);
        // For example, index 2 sits at x 12, y 51, with width 270 and height 20.
        return new int[]{row[0] + 8, row[1] + rowOffsetY + shown * rowHeight, row[2] - 16, rowHeight};
    }

    /** The dimension whose click area contains the mouse, or -1. */
    static int dimensionAt(float mouseX, float mouseY) {
        for (int i = 0; i < columnXs.length; i++) {
            int[] r = dimensionBounds(i);
            // Right and bottom edges are excluded, so a point on a shared edge matches only one
            // area.
            if (mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3]) return i;
        }
        return -1;
    }

    /** One ambient particle: a translucent RGB square at a position. */
    record Particle(int x, int y, int size, float alpha, int rgb) {}

    /** Pulsing alpha between 0.3 and 0.8, shifted per dimension. */
    static float pulseAlpha(int dimension, double time) {
        // 0.55 ± 0.25 gives 0.3..0.8. Each dimension is a third of a cycle behind the previous
        // one.
        return (float) (0.55 + 0.25 * Math.sin(Math.PI * 2 * (IslandScene.cyclePhase(time, 15) + dimension * 0.33)));
    }

    /** Dust particles scaled by {@code dustAlpha} and tracers around the first anchor scaled by {@code tracerAlpha}. */
    static List<Particle> cloudParticles(double time, float dustAlpha, float tracerAlpha) {
        List<Particle> ps = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Offsets of 0.25 spread the four dust specks evenly over the cycle. sin(πf) fades
            // each speck in and out at the ends of its 70 px fall.
            double f = fraction(IslandScene.cyclePhase(time, 10) + i * 0.25);
            int x = (int) Math.round(panelOrigin[0] + Math.sin(Math.PI * f * 4 + i) * 9 + (i - 2) * 6);
            int y = (int) Math.round(panelOrigin[1] + f * 70);
            ps.add(new Particle(x, y, 2, (float) (dustAlpha * Math.sin(Math.PI * f)), i % 2 == 0 ? 0x5FB03A : 0x3C7D25));
        }
        for (int i = 0; i < 6; i++) {
            // Multiples of 0.618 give the six tracers unevenly spaced phases.
            double f = i * 0.618;
            // Clamping at 0 hides a tracer for the negative half of the sine.
            double pulse = Math.max(0, Math.sin(Math.PI * 2 * (IslandScene.cyclePhase(time, 23) + fraction(f * 3))));
            int x = (int) Math.round(anchors[0][0] - 50 + i * 20
                    + 8 * Math.sin(Math.PI * 2 * (IslandScene.cyclePhase(time, 7) + f)));
            int y = (int) Math.round(anchors[0][1] + 4
                    + 10 * Math.sin(Math.PI * 2 * (IslandScene.cyclePhase(time, 5) + fraction(f * 2))));
            ps.add(new Particle(x, y, 2, (float) (tracerAlpha * pulse), 0xF4FFC0));
        }
        return ps;
    }

    /** Nine sparks rising from the {@link #hillPoints}, fading as they rise. */
    static List<Particle> starParticles(double time) {
        List<Particle> ps = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // The nine sparks cycle through the three points: i % 3.
            int[] crest = hillPoints[i % hillPoints.length];
            double f = fraction(IslandScene.cyclePhase(time, 20) + i * 0.37);
            int x = (int) Math.round(crest[0] + Math.sin(Math.PI * f * 3 + i) * 6);
            int y = (int) Math.round(crest[1] - f * 64);
            // Alpha drops from 1 to 0 over the 64 px rise. Size is 2 for the lower half and then 1
            // or 2. Colour switches at f 0.35.
            ps.add(new Particle(x, y, f < 0.5 ? 2 : 1 + i % 2, (float) ((1 - f) * 1.0),
                    f < 0.35 ? 0xFFE078 : 0xFF8A30));
        }
        return ps;
    }

    /** Ten particles rising on both sides of the last anchor. */
    static List<Particle> sparkParticles(double time) {
        List<Particle> ps = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            double f = fraction(IslandScene.cyclePhase(time, 6) + i * 0.29);
            // Even indices go left and odd ones go right, 30 to 80 px from the anchor.
            double side = i % 2 == 0 ? -1 : 1;
            double spread = 30 + 50 * fraction(i * 0.618);
            int x = (int) Math.round(anchors[2][0] + side * spread + Math.sin(Math.PI * f * 2 + i) * 5);
            // Particles rise from 60 px below the anchor to 60 px above it.
            int y = (int) Math.round(anchors[2][1] + 60 - f * 120);
            ps.add(new Particle(x, y, 2, (float) Math.sin(Math.PI * f), i % 3 == 0 ? 0xF0C8FF : 0xC07CE0));
        }
        return ps;
    }

    private static double fraction(double x) {
        // Always in [0, 1), also for negatives: -0.25 gives 0.75.
        return x - Math.floor(x);
    }

}
