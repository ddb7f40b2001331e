/*
 * Runs a screen-space effect layer: items that glide from one point to another, spark and smoke
 * particles, a decaying shake value and callbacks due after a delay. tick(now) advances the shared
 * clock, runs due tasks and steps particles and shake in fixed intervals; render then draws items
 * at their position for that clock and draws the particles onto a PanelRenderer. Delays and
 * durations are in the units of now, and start times are taken from the clock as it stood at the
 * last tick. Each list has a cap; when the item or task cap is full, the callback runs right away
 * instead of being lost.
 */
package oneblock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;

final class ItemAnimator {
    private static final int MAX_ITEMS = 64;
    private static final int MAX_PARTICLES = 300;
    private static final int MAX_SMOKE = 160;
    private static final int MAX_TASKS = 32;
    /**
     * Length of one simulation step in the units of now; if now is in milliseconds that is 60
     * steps a second, about 16.67 each.
     */
    private static final double TICK_INTERVAL = 1000.0 / 60.0;
    /**
     * Smoke colors; each puff picks one at random.
     */
    private static final int[] PALETTE = {0xFFFFC83D, 0xFF6EE07F, 0xFFE05BD0, 0xFF4C8DF6, 0xFFF4F0E8};

    private final Random random = new Random();
    private final List<FloatingItem> items = new ArrayList<>();
    private final List<Particle> sparks = new ArrayList<>();
    private final List<Particle> smoke = new ArrayList<>();
    private final List<DelayedTask> tasks = new ArrayList<>();
    private double shake;
    /**
     * Clock from the last tick; 0.0 also marks that no tick has run yet.
     */
    private double time;
    /**
     * Elapsed time not yet used up by whole steps.
     */
    private double tickAccumulator;

    record FloatingItem(ItemStack stack, double startX, double startY, double endX, double endY,
                        double startTick, double duration, double wobble, Runnable onDone) { }

    record DelayedTask(double time, Runnable action) { }

    static final class Particle {
        double x, y, velX, velY, life;
        int color, fadeColor, size;

        Particle(double x, double y, double velX, double velY, double life, int color, int fadeColor, int size) {
            this.x = x;
            this.y = y;
            this.velX = velX;
            this.velY = velY;
            this.life = life;
            this.color = color;
            this.fadeColor = fadeColor;
            this.size = size;
        }
    }

    /**
     * Queues an item that starts moving delay after the current clock. When MAX_ITEMS are already
     * queued the item is not shown and onDone runs at once, so work chained on its arrival still
     * proceeds.
     */
    void addItem(ItemStack stack, double startX, double startY, double endX, double endY,
                 double duration, double wobble, double delay, Runnable onDone) {
        if (items.size() >= MAX_ITEMS) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        items.add(new FloatingItem(stack, startX, startY, endX, endY, time + delay, duration, wobble, onDone));
    }

    /**
     * Adds up to count sparks, stopping once MAX_PARTICLES exist. Each starts with x speed in
     * [-1.5, 1.5), an upward y speed between 0.4 and 3.0 (y grows downward, as gravity is added to
     * it) and life in [20, 38); hot is drawn while life is above 12, cold after.
     */
    void spawnSparks(double x, double y, int count, int hot, int cold) {
        for (int i = 0; i < count; i++) {
            if (sparks.size() >= MAX_PARTICLES) {
                break;
            }
            sparks.add(new Particle(
                    x,
                    y,
                    (random.nextDouble() - 0.5) * 3.0,
                    -random.nextDouble() * 2.6 - 0.4,
                    20.0 + random.nextDouble() * 18.0,
                    hot,
                    cold,
                    2));
        }
    }

    void spawnSparks(double x, double y, int count) {
        spawnSparks(x, y, count, 0xFFFFF2A8, 0xFFFF9A2E);
    }

    /**
     * Always tries 110 puffs, limited by MAX_SMOKE; both colors get the same palette entry, so
     * smoke keeps one color as it ages.
     */
    void spawnSmoke(double x, double y) {
        for (int i = 0; i < 110; i++) {
            if (smoke.size() >= MAX_SMOKE) {
                break;
            }
            int color = PALETTE[random.nextInt(PALETTE.length)];
            smoke.add(new Particle(
                    x,
                    y,
                    (random.nextDouble() - 0.5) * 6.0,
                    -random.nextDouble() * 5.0 - 1.5,
                    70.0 + random.nextDouble() * 50.0,
                    color,
                    color,
                    3));
        }
    }

    /**
     * Keeps the strongest request rather than adding, so many small shakes do not build up.
     */
    void addShake(double value) {
        shake = Math.max(shake, value);
    }

    /**
     * Delay counts from the clock of the last tick. At MAX_TASKS the action runs now, before this
     * call returns.
     */
    void schedule(double delay, Runnable action) {
        if (tasks.size() >= MAX_TASKS) {
            action.run();
            return;
        }
        tasks.add(new DelayedTask(time + delay, action));
    }

    void tick(double now) {
        // On the first call previous equals now, so no elapsed time is added.
        double previous = time == 0.0 ? now : time;
        time = now;

        // Iterates a copy so tasks can be removed here and actions can schedule more; those new
        // ones are not in the copy and wait for a later tick. Due tasks run in the order they were
        // scheduled.
        for (DelayedTask task : List.copyOf(tasks)) {
            if (now >= task.time()) {
                tasks.remove(task);
                task.action().run();
            }
        }

        // Fixed-step simulation, capped at four steps per frame
        tickAccumulator = Math.min(tickAccumulator + now - previous, TICK_INTERVAL * 4.0);
        // Example: a gap of 100 is cut to about 66.67, giving four steps with nothing left over.
        while (tickAccumulator >= TICK_INTERVAL) {
            tickAccumulator -= TICK_INTERVAL;
            updateParticles(sparks, 0.1, 1.0);
            updateParticles(smoke, 0.1, 0.99);
            // Shake loses a fifth per step: from 10 it falls to 10 × 0.8^16 ≈ 0.28 after 16 steps,
            // under the 0.3 threshold in shakeOffset.
            shake *= 0.8;
        }
    }

    /**
     * Moves each particle by its velocity, then adds gravity to the y speed and scales the x speed
     * by drag (1.0 for sparks means no slowing). A spark with life 20 is stepped 22 times: it sees
     * 20 down to 0, then -1, and is removed on that step.
     */
    private static void updateParticles(List<Particle> list, double gravity, double drag) {
        Iterator<Particle> iterator = list.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            particle.x += particle.velX;
            particle.y += particle.velY;
            particle.velY += gravity;
            particle.velX *= drag;
            // Removal is decided by the life value before this step's decrement
            double life = particle.life;
            particle.life = life - 1.0;
            if (life < 0.0) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns a new {x, y} pair; each value is rounded from a random amount within about ±shake/2.
     */
    int[] shakeOffset() {
        if (shake <= 0.3) {
            return new int[] {0, 0};
        }
        return new int[] {
                (int) Math.round((random.nextDouble() - 0.5) * shake),
                (int) Math.round((random.nextDouble() - 0.5) * shake)};
    }

    /**
     * Positions come from the clock set by the last tick, not from a fresh time, so tick has to
     * run first for the frame. Items whose start time hasn't come are skipped and stay queued.
     */
    void render(PanelRenderer panel) {
        List<Runnable> finished = new ArrayList<>();
        Iterator<FloatingItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            FloatingItem item = iterator.next();
            if (time < item.startTick()) {
                continue;
            }
            double progress = Math.min(1.0, (time - item.startTick()) / item.duration());
            // Smoothstep 3p² - 2p³ starts and ends slowly; p = 0.5 gives 0.5.
            double eased = progress * progress * (3.0 - 2.0 * progress);
            float x = (float) (item.startX() + (item.endX() - item.startX()) * eased);
            // The wobble term 4e(1 - e) is 0 at both ends and 1 at e = 0.5, so the item arcs up to
            // wobble units above the straight path at its midpoint.
            float y = (float) (item.startY()
                    + (item.endY() - item.startY()) * eased
                    - item.wobble() * 4.0 * eased * (1.0 - eased));
            // Items are centred on (x, y) in a 16-unit square; for stacks where m_41619_ is true a
            // tint square is set at that spot instead of queuing the stack.
            if (item.stack().m_41619_()) {
                panel.setTint(x - 8.0F, y - 8.0F, 16.0F);
            } else {
                panel.queueItem(item.stack(), x - 8.0F, y - 8.0F, 16.0F);
            }
            if (progress >= 1.0) {
                iterator.remove();
                if (item.onDone() != null) {
                    finished.add(item.onDone());
                }
            }
        }
        // Callbacks run only after the loop, so one that calls addItem doesn't change items while
        // the iterator walks them.
        finished.forEach(Runnable::run);
        panel.flushItems();

        for (Particle particle : sparks) {
            // Sparks switch to fadeColor once life drops to 12 or less.
            panel.fillRect((int) particle.x, (int) particle.y, 2, 2,
                    particle.life > 12.0 ? particle.color : particle.fadeColor);
        }
        for (Particle particle : smoke) {
            panel.fillRect((int) particle.x, (int) particle.y, 3, 3, particle.color);
        }
    }
}
