package oneblock;

import net.minecraft.world.item.ItemStack;

/** Paints the night moment: a lantern scene and, when there is a reward, the
 * reward item with a glint sweeping across it. */
final class OverlayPainter {

    // Layout of the painting and the item on screen.
    private static final int PANEL_WIDTH = 384;
    private static final int PANEL_TOP = 140;
    private static final int SPRITE_Y = 172;
    private static final int SPRITE_HEIGHT = 222;
    private static final int FLASH_SIZE = 32;
    private static final int GLOW_SIZE = 52;

    /** Strength of the lantern glow; set to full on reset, it fades every frame. */
    private double decay;

    /** A chest just opened: the lantern starts lit. */
    void reset() {
        decay = 1.0;
    }

    /** Fades the lantern glow by the frames elapsed and draws the painting, plus
     * the reward item and its glint when there is one. */
    void render(PanelRenderer panel, double seconds, ItemStack reward) {
        // Fades by 0.95 for each frame elapsed, and this runs before drawScene reads decay below.
        // After 20 frames about 0.36 is left, and after about 77 frames it falls under the 0.02
        // cutoff where the glow stops. Until reset is first called decay is 0, so no glow is
        // painted.
        decay *= Math.pow(0.95, panel.frameCount());

        // Ranges over -3..3 pixels and uses the same formula as drawScene, so the item and glint
        // bob in step with the painted lantern.
        int bob = (int) Math.round(Math.sin(seconds / 600.0) * 3.0);
        PaintingCache.Canvas scene = PaintingCache.getCanvas("libro", 172, SPRITE_HEIGHT);
        // lit is false when m_41619_() holds, so the white glow is only painted while a reward is
        // shown.
        scene.repaintIfDue(seconds, canvas -> drawScene(canvas, seconds, !reward.m_41619_()));
        panel.blitTexture(scene.location, 384, PANEL_TOP, 172, SPRITE_HEIGHT);

        if (reward.m_41619_()) {
            return;
        }

        // The reward item over the painting.
        panel.queueItem(reward, 454.0F, 188 + bob, FLASH_SIZE);
        panel.flushItems();

        PaintingCache.Canvas glow = PaintingCache.getCanvas("destello", GLOW_SIZE, GLOW_SIZE);
        glow.repaintIfDue(seconds, canvas -> drawSparkles(canvas, seconds));
        panel.blitTexture(glow.location, 444, 178 + bob, GLOW_SIZE, GLOW_SIZE);
    }

    private void drawScene(PixelCanvas canvas, double seconds, boolean lit) {
        canvas.clear();
        int bob = (int) Math.round(Math.sin(seconds / 600.0) * 3.0);
        // Rounds to 2..8, so flameWidth below runs from 18 to 30.
        int flicker = (int) Math.round(5 + Math.sin(seconds / 900.0) * 3);
        double brightness = 1.0 + 0.3 * Math.sin(seconds / 500.0);

        // Light pool around the painted lantern.
        int cx = 86;
        int cy = 96 + bob;
        // The shade is 0.3 at (0.5, 0.5) and reaches 0 at distance 0.5, scaled by brightness,
        // which runs from 0.7 to 1.3.
        canvas.fillShaded(20, 40, 132, 84, 0xFF8A3CFF, (x, y) ->
                Math.max(0.0, 0.3 - Math.hypot(x - 0.5, y - 0.5) * 0.6) * brightness);

        // Rising motes, looping independently.
        for (int m = 0; m < 14; m++) {
            // Each mote runs 1/14 of a cycle behind the previous one. Its radius shrinks from 64
            // to 0 as life goes from 0 to 1, then jumps back out.
            double life = ((seconds / 2600.0) + m / 14.0) % 1.0;
            double angle = m * 2.4 + seconds / 1700.0;
            double radius = 64.0 * (1.0 - life);
            int px = (int) (cx + Math.cos(angle) * radius);
            int py = (int) (92 + Math.sin(angle) * radius * 0.7);
            canvas.fillRect(px, py, 2, 1, 0xFFE0B0FF);
            canvas.fillRect(px + 1, py + 1, 1, 2, 0xFFA06CFF);
        }

        // Lantern.
        int flameWidth = 14 + flicker * 2;
        canvas.fillRect(cx - flameWidth, cy + 6, flameWidth, 3, 0xFF3A2414);
        canvas.fillRect(cx, cy + 6, flameWidth, 3, 0xFF3A2414);
        for (int y = 0; y < flameWidth; y++) {
            int columnTop = cy + 4 - Math.round(y / 5.0F) + flicker / 4;
            int color = (y % 3 == 0) ? 0xFFC9B283 : 0xFFEFE2C0;
            canvas.fillRect(cx - y - 1, columnTop, 1, 4, color);
            canvas.fillRect(cx + y, columnTop, 1, 4, color);
        }
        canvas.fillRect(cx - 1, cy - 2, 2, 10, 0xFF7A1F2A);

        // The glow fades with the decay; once faint it is no longer painted.
        double strength = decay;
        if (lit && strength > 0.02) {
            canvas.fillShaded(50, 40, 72, 72, 0xFFFFFFFF, (x, y) ->
                    strength * 0.7 * Math.max(0.0, 0.5 - Math.hypot(x - 0.5, y - 0.5)));
        }
    }

    /** The glint: a streak sweeping across the glow, repainted as it moves. */
    private static void drawSparkles(PixelCanvas canvas, double seconds) {
        canvas.clear();
        // songPos runs from 0 to 44 (GLOW_SIZE - 8) once per cycle. The streak covers columns 4 +
        // songPos to 13 + songPos, but only columns 11 to 41 are drawn, so it slides in and out of
        // the frame instead of wrapping.
        int songPos = (int) Math.round((seconds / 1400.0) % 1.0 * (GLOW_SIZE - 8));
        for (int i = 0; i < 10; i++) {
            int x = 10 + songPos - 6 + i;
            int y = 42 - i * 3;
            if (x > 10 && x < GLOW_SIZE - 10) {
                canvas.fillRect(x, y, 1, 3, 0xCCE0B0FF);
            }
        }
    }
}
