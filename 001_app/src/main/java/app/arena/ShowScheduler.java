/*
 * Schedules changes to the choices shown in each tracked arena, with per-arena state keyed by id.
 * startTracking seeds the active choices and a reserve pool. pick is then called with the current
 * tick and returns at most PICK_COUNT selections for arenas that are due. Alternating rounds
 * either flip one active choice's weight between 1 and 2 or swap an active choice with one from
 * the pool. Choices and delays come from ChoiceRoller.scramble on the arena id and round counter,
 * so the same inputs give the same sequence.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShowScheduler {

    public static final int PICK_COUNT = 4;

    public record Selection(int arenaId, ChoiceRoller.Choice choice, int fromWeight, int toWeight) {
    }

    private final Map<Integer, ArenaState> states = new HashMap<>();
    /**
     * Changing the mode drops all tracked arenas, since their choices were built for the previous
     * mode.
     */
    private FloorShape mode = FloorShape.CIRCLE;
    private int minDelay = 100;
    private int maxDelay = 180;

    public void setMode(FloorShape next) {
        mode = next;
        states.clear();
    }

    /**
     * Seconds are multiplied by 20, and the minimum is at least 1 second with the maximum never
     * below it. Example: setDelays(0, -3) stores 20 and 20. The defaults 100 and 180 are 5 and 9
     * seconds.
     */
    public void setDelays(int minSeconds, int maxSeconds) {
        int min = Math.max(1, minSeconds);
        int max = Math.max(min, maxSeconds);
        minDelay = min * 20;
        maxDelay = max * 20;
    }

    public void startTracking(int arenaId, int level, long now) {
        // Already tracked arenas keep their state, so repeated calls do not reset it.
        if (states.containsKey(arenaId)) {
            return;
        }
        List<ChoiceRoller.Choice> initial = mode.isCircle()
                ? ChoiceRoller.initialChoices(arenaId, level, 0L)
                : ChoiceRoller.initialChoices(mode, arenaId, level, 0L);
        ArenaState state = new ArenaState(arenaId);
        state.active.addAll(initial);
        state.queue.addAll(initial);
        List<ChoiceRoller.Choice> reserve = mode.isCircle()
                ? ChoiceRoller.reserveChoices(arenaId)
                : ChoiceRoller.reserveChoices(mode, arenaId);
        // The pool only holds reserve choices that are not already active, so a swap never brings
        // in a duplicate.
        for (ChoiceRoller.Choice extra : reserve) {
            if (!state.active.contains(extra)) {
                state.pool.add(extra);
            }
        }
        for (ChoiceRoller.Choice choice : initial) {
            state.weights.put(choice, ChoiceRoller.initialWeight(choice.kind(), choice.level(), 0L));
        }
        state.nextTick = now + nextDelay(arenaId, 0L);
        states.put(arenaId, state);
    }

    /**
     * Stops tracking the arena and returns a copy of its last active choices, or an empty set if
     * it was not tracked.
     */
    public Set<ChoiceRoller.Choice> drainPicks(int arenaId) {
        ArenaState removed = states.remove(arenaId);
        return removed == null ? Set.of() : Set.copyOf(removed.active);
    }

    public Set<ChoiceRoller.Choice> peekPicks(int arenaId) {
        ArenaState state = states.get(arenaId);
        return state == null ? Set.of() : Set.copyOf(state.active);
    }

    public int getWeight(int arenaId, ChoiceRoller.Choice choice) {
        ArenaState state = states.get(arenaId);
        // Gives 0 both for an untracked arena and for a choice without a weight.
        return state == null ? 0 : state.weights.getOrDefault(choice, 0);
    }

    public int size() {
        return states.size();
    }

    public void clear() {
        states.clear();
    }

    public List<Selection> pick(long tick) {
        // Due arenas are served oldest deadline first, with ties broken by id, so the order is
        // deterministic.
        List<ArenaState> due = states.values().stream()
                .filter(state -> tick >= state.nextTick)
                .sorted(Comparator
                        .comparingLong((ArenaState state) -> state.nextTick)
                        .thenComparingInt(state -> state.arenaId))
                .toList();
        List<Selection> selections = new ArrayList<>(PICK_COUNT);
        for (ArenaState state : due) {
            int cupRemaining = PICK_COUNT - selections.size();
            if (cupRemaining <= 0) {
                break;
            }
            // Odd rounds swap a choice out, which takes two selection slots.
            boolean swap = (state.ticks & 1L) != 0L;
            // A swap round that no longer fits is skipped rather than ended, so a later rotating
            // arena can still take the last slot. Example: with A rotating, B swapping and C
            // swapping all due, A takes 1, B takes 2, and C is skipped with 1 slot left.
            if (swap && cupRemaining < 2) {
                continue;
            }
            List<Selection> result = swap ? pickSwapping(state) : pickRotating(state);
            // When nothing could be picked, ticks and nextTick stay unchanged, so the arena stays
            // due and is tried again on the next call.
            if (result.isEmpty()) {
                continue;
            }
            selections.addAll(result);
            state.ticks++;
            state.nextTick = tick + nextDelay(state.arenaId, state.ticks);
        }
        return List.copyOf(selections);
    }

    private List<Selection> pickRotating(ArenaState state) {
        if (state.queue.isEmpty()) {
            return List.of();
        }
        int index = (int) Math.floorMod(ChoiceRoller.scramble(mix(state.arenaId, state.ticks)), (long) state.queue.size());
        ChoiceRoller.Choice chosen = state.queue.get(index);
        int from = state.weights.getOrDefault(chosen, 1);
        // Flips the weight between 1 and 2. A missing weight counts as 1, and any value other than
        // 1 becomes 1.
        int to = from == 1 ? 2 : 1;
        state.weights.put(chosen, to);
        return List.of(new Selection(state.arenaId, chosen, from, to));
    }

    private List<Selection> pickSwapping(ArenaState state) {
        if (state.queue.isEmpty() || state.pool.isEmpty()) {
            return List.of();
        }
        // The out and in indices use two different xor constants on the same round number, so they
        // come from separate scrambled values.
        long swapTick = state.ticks + 1L;
        int outIndex = (int) Math.floorMod(
                ChoiceRoller.scramble(mix(state.arenaId, swapTick ^ 0xA24BAED4963EE407L)),
                (long) state.queue.size()
        );
        int inIndex = (int) Math.floorMod(
                ChoiceRoller.scramble(mix(state.arenaId, swapTick ^ 0x9FB21C651E98DF25L)),
                (long) state.pool.size()
        );
        ChoiceRoller.Choice leaving = state.queue.remove(outIndex);
        // The incoming choice is taken from the pool before the leaving one is added back, so a
        // swap cannot bring back the choice it just removed.
        ChoiceRoller.Choice coming = state.pool.remove(inIndex);
        int leavingWeight = state.weights.getOrDefault(leaving, 1);
        state.active.remove(leaving);
        state.weights.remove(leaving);
        state.pool.add(leaving);
        int comingWeight = ChoiceRoller.initialWeight(coming.kind(), coming.level(), swapTick);
        state.active.add(coming);
        state.queue.add(coming);
        state.weights.put(coming, comingWeight);
        // Reports the removal as a weight going to 0 and the arrival as a weight rising from 0.
        return List.of(new Selection(state.arenaId, leaving, leavingWeight, 0), new Selection(state.arenaId, coming, 0, comingWeight));
    }

    private int nextDelay(int arenaId, long tick) {
        // The span is inclusive, so results range from minDelay to maxDelay. With the defaults the
        // span is 81, giving delays of 100 to 180.
        int span = maxDelay - minDelay + 1;
        return minDelay + (int) Math.floorMod(ChoiceRoller.scramble(mix(arenaId, tick)), (long) span);
    }

    private static long mix(int arenaId, long tick) {
        // arenaId is widened before the multiply, so the product wraps in 64 bits rather than 32.
        return tick ^ ((long) arenaId * 0x9E3779B97F4A7C15L);
    }

    static final class ArenaState {
        final int arenaId;
        /**
         * active holds the same choices as queue, for membership tests. queue keeps the order used
         * for indexing.
         */
        final Set<ChoiceRoller.Choice> active = new HashSet<>();
        final List<ChoiceRoller.Choice> queue = new ArrayList<>();
        final List<ChoiceRoller.Choice> pool = new ArrayList<>();
        final Map<ChoiceRoller.Choice, Integer> weights = new HashMap<>();
        /**
         * Counts completed rounds. Its parity decides whether the next round rotates (even) or
         * swaps (odd).
         */
        long ticks;
        long nextTick;

        ArenaState(int arenaId) {
            this.arenaId = arenaId;
        }
    }
}
