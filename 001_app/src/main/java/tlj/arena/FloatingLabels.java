/*
 * Spawns short-lived text display entities above a mob, either a signed damage or heal number or a
 * translated status word, and keeps them in one shared list. Each spawn first checks the list size
 * as a cap. The label is tracked only if the level accepts the new display. tick() must run once
 * per game tick: it raises each label from its stored origin and discards it after ten steps.
 * clear() discards every display, and getEntities() exposes the live ones.
 */
package tlj.arena;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import app.arena.Messages2;
import app.arena.TextDisplayHelper;
import app.arena.TooltipBuilder;

public class FloatingLabels {
    /**
     * Lifetime in tick steps. tick() counts up to 10 and removes the label on the following call.
     */
    public static final int MAX_TICKS = 10;
    /**
     * Total rise over the lifetime. It is reached when progress hits 1.0.
     */
    public static final double RISE_DISTANCE = 0.72;
    public static final int MAX_LABELS = 18;
    public static final int MAX_PRIORITY_LABELS = 4;
    public static final int PRIORITY_THRESHOLD = 15;
    private final ServerLevel level;
    private final RandomGenerator random;
    private final List<FloatingLabel> labels = new ArrayList();

    public FloatingLabels(ServerLevel level, RandomGenerator random) {
        this.level = level;
        this.random = random;
    }

    /**
     * Priority 15 or more makes a label important, which tightens the cap and throttles by game
     * time.
     */
    public void spawnDamage(LivingEntity mob, float amount, int priority) {
        // Near-zero amounts are skipped. For example, 0.04 or -0.03 spawns nothing.
        if (!(Math.abs(amount) < 0.05F)) {
            boolean important = priority >= 15;
            // The important cap counts every live label, not only important ones. With 5 labels
            // alive, priority 20 is dropped but priority 3 is shown.
            int maxLabels = important ? 4 : 18;
            if (this.labels.size() < maxLabels) {
                long gameTime = this.level.m_46467_();
                // At high priority, heals show every other tick and damage once in five ticks per mob
                if (!important || !(amount > 0.0F) || gameTime % 2L == 0L) {
                    // floorMod keeps the result in 0..4 even if the int cast of gameTime wraps
                    // negative. For example, mob id 7 at gameTime 103 gives floorMod(110, 5) = 0,
                    // so the label shows.
                    if (!important || !(amount < 0.0F) || Math.floorMod(mob.m_19879_() + (int)gameTime, 5) == 0) {
                        // The sign comes from amount, and the digits from its absolute value. For
                        // example, -4.5 becomes red bold "-" plus formatNumber(4.5).
                        MutableComponent text = Component.m_237113_((amount > 0.0F ? "+" : "-") + TooltipBuilder.formatNumber(Math.abs(amount))).m_130944_(new ChatFormatting[]{amount > 0.0F ? ChatFormatting.GREEN : ChatFormatting.RED, ChatFormatting.BOLD});
                        Display.TextDisplay display = TextDisplayHelper.createTextDisplay(this.level);
                        // Adds up to ±0.22 of random horizontal jitter so labels on the same mob
                        // don't overlap exactly.
                        double x = mob.m_20185_() + this.random.nextDouble(-0.22, 0.22);
                        double y = mob.m_20186_() + 2.38;
                        double z = mob.m_20189_() + this.random.nextDouble(-0.22, 0.22);
                        display.m_7678_(x, y, z, mob.m_146908_(), 0.0F);
                        TextDisplayHelper.updateText(display, text, TextDisplayHelper.DisplayStyle.SMALL);
                        // If the level refuses the display, it is not tracked and tick() never
                        // moves it.
                        if (this.level.m_7967_(display)) {
                            // The spawn origin is stored so tick() recomputes each position from
                            // it instead of accumulating. The one-element array lets tick() change
                            // the counter inside the final record field.
                            this.labels.add(new FloatingLabel(display, x, y, z, new int[]{0}));
                        }

                    }
                }
            }
        }
    }

    public void showParry(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.parry", ChatFormatting.GOLD);
    }

    public void showDodge(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.esquive", ChatFormatting.AQUA);
    }

    public void showBlock(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.bloqueo", ChatFormatting.WHITE);
    }

    public void showMiss(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.fallo", ChatFormatting.GRAY);
    }

    public void showDestroy(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.hakai", ChatFormatting.LIGHT_PURPLE);
    }

    public void showBonus(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.achis", ChatFormatting.YELLOW);
    }

    public void showRush(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.prisa", ChatFormatting.GOLD);
    }

    public void showSleep(LivingEntity mob) {
        this.spawnMessage(mob, "novacast_arena.zzz", ChatFormatting.AQUA);
    }

    private void spawnMessage(LivingEntity mob, String key, ChatFormatting color) {
        // Status words use only the 18-label cap, with no priority or game-time throttle.
        if (this.labels.size() < 18) {
            MutableComponent text = Component.m_237113_(Messages2.translate(Messages2.forServer(this.level.m_7654_()), key)).m_130944_(new ChatFormatting[]{color, ChatFormatting.BOLD});
            Display.TextDisplay display = TextDisplayHelper.createTextDisplay(this.level);
            double x = mob.m_20185_();
            // Uses whichever is higher: 2.38 or m_20206_ plus 0.5. For example, 3.0 gives 3.5,
            // while 1.8 gives 2.38.
            double y = mob.m_20186_() + Math.max(2.38, (double)mob.m_20206_() + 0.5);
            double z = mob.m_20189_();
            display.m_7678_(x, y, z, mob.m_146908_(), 0.0F);
            TextDisplayHelper.updateText(display, text, TextDisplayHelper.DisplayStyle.SMALL);
            if (this.level.m_7967_(display)) {
                this.labels.add(new FloatingLabel(display, x, y, z, new int[]{0}));
            }

        }
    }

    public void tick() {
        Iterator iterator = this.labels.iterator();

        while(iterator.hasNext()) {
            FloatingLabel label = (FloatingLabel)iterator.next();
            // A label leaves the list when its display's m_213877_ is true or its ten steps are
            // used up. It gets m_146870_ first, and iterator.remove avoids a
            // ConcurrentModificationException.
            if (label.display().m_213877_() || label.ticks()[0] >= 10) {
                label.display().m_146870_();
                iterator.remove();
            } else {
                int[] ticks = label.ticks();
                // The counter rises before progress is computed, so the offsets run from 0.072
                // (step 1) to 0.72 (step 10).
                ticks[0] += 1;
                double progress = (double)label.ticks()[0] / 10.0;
                // The display's own m_146908_ value is passed back, so only the height changes.
                label.display().m_7678_(label.x(), label.y() + progress * 0.72, label.z(), label.display().m_146908_(), 0.0F);
            }
        }

    }

    public void clear() {
        this.labels.forEach((label) -> {
            label.display().m_146870_();
        });
        this.labels.clear();
    }

    /**
     * Returns a new set, so callers can change it without touching the list.
     */
    public Set<Entity> getEntities() {
        Set<Entity> entities = new HashSet();
        this.labels.forEach((label) -> {
            entities.add(label.display());
        });
        return entities;
    }

    record FloatingLabel(Display.TextDisplay display, double x, double y, double z, int[] ticks) {
    }
}
