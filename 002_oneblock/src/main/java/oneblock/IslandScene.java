package oneblock;

import java.util.ArrayList;
import java.util.List;

/**
 * Procedural, time-driven layout of the shop backdrop: island bobbing, falling
 * streaks, mist, sparks, clouds and stars. Everything is a pure function of the
 * time in seconds and the current sky state.
 */
public final class IslandScene {
    private IslandScene() {}

    /** Seconds for one full cycle. */
    static final double CYCLE_SECONDS = 60.0;


    /**
     * One island: the sprite key under {@code tienda/}, its top-left anchor and
     * size, how many bobs it makes per cycle, its phase offset and how many
     * pixels the bob travels.
     */
    record IslandSpec(String key, int x, int y, int width, int height, int stepCount, double phase,
                      int bobAmplitude) {
        /**
         * For key "mercado" and suffix "x" the path is tienda/isla-mercado-x.png.
         */
        String spritePath(String suffix) {
            return "tienda/isla-" + key + "-" + suffix + ".png";
        }

        /** Vertical offset at the given second of the cycle. */
        int bobOffset(double seconds) {
            // stepCount bobs per 60 s cycle, shifted by phase, a fraction of one bob. MARKET has
            // 10 bobs and amplitude 2, so it swings between -2 and 2 pixels every 6 s.
            return (int) Math.round(Math.sin(2 * Math.PI * (cyclePhase(seconds, stepCount) + phase)) * bobAmplitude);
        }
    }

    /**
     * MARKET is read by index, so the market entry must stay at position 1.
     */
    static final IslandSpec[] ISLANDS = {
            new IslandSpec("islotea", 28, 316, 100, 132, 13, 0.3D, 3),
            new IslandSpec("mercado", 34, 40, 340, 372, 10, 0.0D, 2),
            new IslandSpec("isloteb", 274, 404, 100, 100, 15, 0.7D, 3)};

    /** The centre island. */
    static final IslandSpec MARKET = ISLANDS[1];

    static final int[][] SHIP_POINTS = {{212, 246}, {116, 230}};
    static final int[] SUN_POINT = {196, 206};
    static final int[] MOON_POINT = {196, 50};
    static final int[][] CLOUD_POINTS = {{180, 58}, {84, 106}, {324, 114}};
    private static final int[][] STAR_POINTS = {{116, 154}, {148, 154}, {164, 162}, {84, 202}, {244, 154},
            {260, 162}, {132, 242}, {308, 170}, {164, 258}, {340, 202}, {244, 250}, {308, 234}};

    static final int ROW_COUNT = 6;
    static final int COLUMN_COUNT = 6;
    static final int SLOT_COUNT = 14;

    /** Top-left of the streak columns and the row they end on. */
    static final int[] TOP_LEFT = {292, 258};
    static final int BASE_Y = 472;

    private static final int[] STEP_WIDTHS = {4, 5, 5, 6, 6, 7, 7, 8};

    /** Per-channel multipliers for each of the four sky moods. */
    private static final float[][][] PALETTE_DAWN = {{{0.62F, 0.56F, 0.70F}}, {{0.84F, 0.85F, 0.88F}},
            {{1.00F, 0.66F, 0.46F}}, {{0.40F, 0.45F, 0.68F}}};
    private static final float[][][] PALETTE_DUSK = {{{0.96F, 0.70F, 0.62F}}, {{0.66F, 0.69F, 0.76F}},
            {{0.48F, 0.40F, 0.52F}}, {{0.30F, 0.34F, 0.56F}}};
    private static final float[][][] PALETTE_NIGHT = {{{1.00F, 0.84F, 0.86F}}, {{1.05F, 1.04F, 1.00F}},
            {{1.00F, 0.78F, 0.62F}}, {{0.52F, 0.58F, 0.82F}}};

    static final int STAR_COUNT = 14;
    static final int SKY_MARGIN = 52;

    /** A drawn particle: where, how big, how faint, and which of the two art kinds. */
    record Spark(int x, int y, int size, float alpha, int kind) {}

    /** A solid block of the backdrop, already carrying its own alpha. */
    record Rect(int x, int y, int w, int h, int color) {}

    /** Every coloured block to draw this frame, in drawing order. */
    static List<Rect> buildRects(double seconds, DayPhase state) {
        List<Rect> rects = new ArrayList<>();
        int dawn = paletteColor(new int[] {56, 124, 204}, PALETTE_DAWN, state, 1.0F);
        int dusk = paletteColor(new int[] {50, 114, 192}, PALETTE_DUSK, state, 1.0F);
        int night = paletteColor(new int[] {190, 228, 252}, PALETTE_NIGHT, state, 0.9F);
        int starGlow = paletteColor(new int[] {236, 246, 255}, PALETTE_NIGHT, state, 0.9F);

        // Two mirrored sets of 2px columns with streaks falling down them.
        for (int i = 0; i < 8; i++) {
            for (int side = 0; side < 2; side++) {
                // Side 1 sits 16 pixels right of side 0 and reads STEP_WIDTHS backwards, so the
                // two sets mirror. With i = 0, side 0 is at x 292 with top 266, and side 1 is at x
                // 308 with top 274.
                int x = TOP_LEFT[0] + 2 * i + 16 * side;
                int topY = TOP_LEFT[1] + 2 * STEP_WIDTHS[side == 0 ? i : 7 - i];
                // Every column ends on BASE_Y. For a top of 266 the height is 206.
                int height = BASE_Y - topY;

                // The column itself plus its top cap.
                rects.add(new Rect(x, topY, 2, height, side == 0 ? dawn : dusk));
                rects.add(new Rect(x, topY, 2, 4, night));

                for (int s = 0; s < 4; s++) {
                    // The seeds 0 to 15 give each column its own streaks. The third hash argument
                    // keeps phase (3) and length (4) independent.
                    int seed = i + side * 8;
                    double fall = fract(cyclePhase(seconds, 30) + hash(seed, s, 3));
                    // hash is below 1, so the factor is 0 to 6 and the trail is an even 6 to 18
                    // pixels.
                    int trailLength = 2 * (3 + (int) (hash(seed, s, 4) * 7));
                    // fall in [0, 1) maps slip from -24 to just under height, so streaks slide in
                    // from above the cap. The clamps below cut them to the column, and the test
                    // drops any that end up empty.
                    int slip = (int) (fall * (height + 24)) - 24;
                    int top = topY + slip;
                    int bottom = Math.min(top + trailLength, topY + height);
                    if (bottom > Math.max(top, topY)) {
                        rects.add(new Rect(x, Math.max(top, topY), 2, bottom - Math.max(top, topY), night));
                    }
                }
            }
        }

        // A few column tops glow, changing a few times per cycle.
        int glowFrame = (int) (cyclePhase(seconds, 90) * 8);
        for (int g = 0; g < 6; g++) {
            int step = (int) (hash(g, glowFrame, 29) * 8);
            // Even g picks side 1 (x + 16) and reads STEP_WIDTHS reversed, matching that side's
            // mirrored tops. The -2 sits the glow just above the cap.
            int x = TOP_LEFT[0] + 2 * step + (g % 2 == 0 ? 16 : 0);
            int y = TOP_LEFT[1] + 2 * STEP_WIDTHS[g % 2 == 0 ? 7 - step : step] - 2;
            rects.add(new Rect(x, y, 2, 2, starGlow));
        }

        // Mist: square puffs that grow, rise and fade, recycled.
        int mistColor = paletteColor(new int[] {236, 240, 246}, PALETTE_NIGHT, state, 1.0F) & 0xFFFFFF;
        for (int m = 0; m < 9; m++) {
            // One life lasts 3 s (60 s / 20). The per-puff hash spreads the nine puffs over that
            // loop.
            double life = fract(cyclePhase(seconds, 20) + hash(m, 1, 31));
            int spread = (int) Math.round(4 + life * 10);
            int x = (int) Math.round(TOP_LEFT[0] + 16
                    + (hash(m, 2, 31) - 0.5) * 30
                    + (hash(m, 3, 31) - 0.5) * life * 26);
            int y = (int) Math.round(BASE_Y - life * 18);
            // Alpha falls from 191 (0.75 of 255) to 0 as life nears 1.
            int alpha = (int) ((1 - life) * 0.75 * 0xFF);
            // spread grows from 4 to 14, giving a square of 8 to 28 pixels centred on x, y.
            rects.add(new Rect(x - spread, y - spread, 2 * spread, 2 * spread, (alpha << 24) | mistColor));
        }
        return rects;
    }

    /** Scales a base RGB colour by the sky state's blended multiplier per channel. */
    private static int paletteColor(int[] base, float[][][] palette, DayPhase state, float alpha) {
        // alpha in [0, 1] becomes the top byte, so 1.0 gives 255.
        int color = Math.round(alpha * 255) << 24;
        for (int c = 0; c < 3; c++) {
            // Only element [m][0] of each mood is read. The four moods go to state.blend in array
            // order.
            float grade = state.blendValues(palette[0][0][c], palette[1][0][c], palette[2][0][c], palette[3][0][c]);
            // Channels land at bits 16, 8 and 0. Night multipliers reach 1.05, hence the cap: 228
            // * 1.05 = 239.4 gives 239.
            color |= Math.min(255, Math.round(base[c] * grade)) << (16 - 8 * c);
        }
        return color;
    }

    /** Deterministic noise in [0, 1): same triple, same number. */
    static double hash(int a, int b, int c) {
        // The int products wrap on overflow by design. The shifts mix the high bits back into the
        // low ones.
        int h = a * 374761393 ^ b * 668265263 ^ c * 1274126177;
        h = (h ^ (h >>> 13)) * 1103515245;
        h = (h ^ (h >>> 16)) * -2048144777;
        h = h ^ (h >>> 15);
        // The mask reads h as unsigned, so dividing by 2^32 gives [0, 1).
        return (h & 0xFFFFFFFFL) / 4294967296.0;
    }

    /** Alpha of the given cloud, slowly modulated. */
    static float cloudAlpha(int index, double seconds, DayPhase state) {
        // drift stays between 0.68 and 1.00 (0.84 ± 0.10 ± 0.06). The index shifts each cloud's
        // phase.
        double drift = 0.84 + 0.10 * Math.sin(2 * Math.PI * (cyclePhase(seconds, 41) + index * 0.37))
                + 0.06 * Math.sin(2 * Math.PI * (cyclePhase(seconds, 97) + index * 0.61));
        return (float) (state.blendValues(0.40F, 0.12F, 0.65F, 1.0F) * drift);
    }

    /** Alpha of the glow, slowly pulsing. */
    static float glowAlpha(double seconds, DayPhase state) {
        // The pulse factor runs from 0.8 to 1.0 once every 60/17 s.
        return (float) (state.blendValues(0.30F, 0.05F, 0.50F, 0.85F) * (0.9 + 0.1 * Math.sin(2 * Math.PI * cyclePhase(seconds, 17))));
    }

    /** X of the given column, measured from the top panel. */
    static int columnX(int column) {
        // Columns are 24 pixels apart, starting 12 in. Column 2 lands 60 pixels right of the
        // panel's left edge.
        return GuiLayout.TOP_PANEL_RECT[0] + 12 + 24 * column;
    }

    /** Alpha of the given twinkle, each with its own phase. */
    static float twinkleAlpha(int index, double seconds, DayPhase state) {
        // The twinkle factor runs from 0.44 to 1.0. The hash gives each index its own phase.
        return (float) (state.blendValues(0.35F, 0.0F, 0.60F, 1.0F) * (0.72 + 0.28 * Math.sin(2 * Math.PI * (cyclePhase(seconds, 13) + hash(index, 5, 41)))));
    }

    /**
     * Sparks rising from the moon point with a slight drift; they grow over the
     * first 12% of their life and fade through the rest.
     */
    static List<Spark> buildSparks(double seconds, DayPhase state) {
        float strength = state.blendValues(0.70F, 0.50F, 0.75F, 0.35F);
        List<Spark> sparks = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // One life lasts 4 s. The six sparks are 1/6 apart, so a new one starts about every
            // 0.67 s.
            double life = fract(cyclePhase(seconds, 15) + i / 6.0);
            double grow = Math.min(1.0, life / 0.12);
            sparks.add(new Spark(
                    (int) Math.round(MOON_POINT[0] + Math.sin(life * Math.PI * 1.5 + i) * 3 + life * 10),
                    (int) Math.round(MOON_POINT[1] - life * 42),
                    (int) Math.round(3 + life * 6),
                    (float) (strength * grow * (1 - life)),
                    i % 2));
        }
        return sparks;
    }

    /** Particles falling from the cloud points, fading in and out on the way. */
    static List<Spark> buildClouds(double seconds, DayPhase state) {
        float strength = state.blendValues(0.60F, 1.0F, 0.80F, 0.15F);
        List<Spark> clouds = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Six particles share three points. Particles i and i + 3 differ by a 9-pixel shift
            // and by their phase.
            int[] seed = CLOUD_POINTS[i % CLOUD_POINTS.length];
            double life = fract(cyclePhase(seconds, 10) + i * 0.37);
            clouds.add(new Spark(
                    (int) Math.round(seed[0] + Math.sin(life * Math.PI * 4 + i) * 7 + (i - 3) * 3),
                    (int) Math.round(seed[1] + life * 72),
                    2,
                    (float) (strength * Math.sin(Math.PI * life)),
                    i % 2));
        }
        return clouds;
    }

    /** Fourteen blinking stars over twelve points; none when the sky state gives no strength. */
    static List<Spark> buildStars(double seconds, DayPhase state) {
        float strength = state.blendValues(0.20F, 0.0F, 0.30F, 1.0F);
        List<Spark> stars = new ArrayList<>();
        // A strength at or below zero returns an empty list.
        if (strength <= 0.0F) {
            return stars;
        }
        for (int i = 0; i < 14; i++) {
            // i * 7 mod 12 gives 0, 7, 2, 9, 4, 11, 6, 1, 8, 3, 10, 5, 0, 7. Points 0 and 7 each
            // carry two stars.
            int[] point = STAR_POINTS[i * 7 % STAR_POINTS.length];
            double offset = i * 0.618;
            // Clamping at 0 keeps each star dark for half of every blink.
            double blink = strength * Math.max(0.0, Math.sin(2 * Math.PI * (cyclePhase(seconds, 23) + fract(offset * 3))));
            stars.add(new Spark(
                    (int) Math.round(point[0] + 6 * Math.sin(2 * Math.PI * (cyclePhase(seconds, 7) + offset))),
                    (int) Math.round(point[1] - 8 + 4 * Math.sin(2 * Math.PI * (cyclePhase(seconds, 5) + fract(offset * 2)))),
                    2,
                    (float) blink,
                    0));
        }
        return stars;
    }

    /** Position in [0, 1) after the given number of repetitions per cycle. */
    public static double cyclePhase(double seconds, int repetitions) {
        // % keeps the sign of seconds, so negatives are shifted up. -15 s is treated as 45 s,
        // phase 0.75 with one repetition.
        double inCycle = seconds % CYCLE_SECONDS;
        return fract((inCycle < 0 ? inCycle + CYCLE_SECONDS : inCycle) / CYCLE_SECONDS * repetitions);
    }

    private static double fract(double value) {
        // The floor makes this work for negatives too: -0.25 gives 0.75.
        return value - Math.floor(value);
    }
}
