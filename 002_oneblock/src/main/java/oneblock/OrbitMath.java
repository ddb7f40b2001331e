package oneblock;

// Layout math for a carousel of pages on an ellipse around the center: the
// page closest to the front is drawn bigger, more opaque and lower.
final class OrbitMath {
    private OrbitMath() {
    }

    static final float CENTER_X = 384f;
    static final float CENTER_Y = 196f;
    static final float RADIUS_X = 330f;
    static final float RADIUS_Y = 70f;
    static final float ORBIT_SPEED = 3.0f;
    static final float MIN_SCALE = 0.7f;
    static final float FRONT_SCALE = 1.6f;

    record OrbitPoint(float x, float y, float scale, float fade, float front) {}

    static OrbitPoint orbitPoint(int index, float orbit, int total) {
        // The angle is 0 when index equals orbit: front is 1 at the front and 0 directly behind.
        double angle = Math.PI * 2 * (index - orbit) / total;
        float front = (float) ((Math.cos(angle) + 1) / 2);
        // front^8 stays near 0 except close to the front; for example, front 0.9 gives about 0.43.
        float ascent = (float) Math.pow(front, 8);
        // front 1 gives 0.7 + 0.9 + 1.4 = 3.0, and front 0 gives 0.7.
        float scale = MIN_SCALE + (FRONT_SCALE - MIN_SCALE) * front + 1.4f * ascent;       // 0.7 .. 3.0
        // Opacity runs from 0.45 behind to 1.0 in front.
        float fade = 0.45f + 0.35f * front + 0.20f * ascent;
        float x = (float) (CENTER_X + RADIUS_X * Math.sin(angle));
        // The front page sits lowest: 196 + 70 + 34 = 300.
        float y = (float) (CENTER_Y + RADIUS_Y * Math.cos(angle)) + 34f * ascent;
        return new OrbitPoint(x, y, scale, fade, front);
    }

    static int wrapIndex(float orbit, int size) {
        // floorMod handles a negative orbit; for example, -0.6 with 5 pages rounds to -1 and wraps
        // to 4.
        return Math.floorMod(Math.round(orbit), size);
    }

    // Signed shortest number of steps around the ring from the current page to `index`.
    static int shortestDelta(int index, float orbit, int total) {
        int delta = Math.floorMod(index - wrapIndex(orbit, total), total);
        // With 6 pages, a forward delta of 4 becomes -2, while a delta of exactly 3 stays forward.
        return delta > total / 2 ? delta - total : delta;
    }

    // Moves `current` toward `target` by a fraction that grows with the
    // elapsed time, snapping once the gap is tiny.
    static float easeTowards(float current, float target, float deltaSeconds) {
        float gap = target - current;
        if (Math.abs(gap) < 0.002f) {
            return target;
        }
        // The step fraction grows by 9 per second up to 1; at 60 frames a second it moves about
        // 15% of the gap per frame.
        return current + gap * Math.min(1f, deltaSeconds * 9f);
    }

    static boolean inBounds(int[] box, float mouseX, float mouseY) {
        // Half-open: the right and bottom edges are outside.
        return mouseX >= box[0] && mouseX < box[0] + box[2]
                && mouseY >= box[1] && mouseY < box[1] + box[3];
    }

    // {x, y, width, height} screen boxes.
    static final int[] BOX_TITLE = {232, 402, 304, 100};
    static final int[] BOX_LEFT_BUTTON = {190, 430, 30, 44};
    static final int[] BOX_RIGHT_BUTTON = {548, 430, 30, 44};
    static final int[] BOX_HEADER = {18, 48, 154, 58};
    static final int[] BOX_TIMER = {20, 18, 120, 30};
    static final int[] BOX_FOOTER = {324, 468, 120, 24};
}
