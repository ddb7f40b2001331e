/*
 * Picks which cells of a floor ring step start with a column and what height they get, in a fixed
 * way from the step, the cell index and a seed. The reserveChoices methods list every cell of a
 * step with its index. The initialChoices methods keep about density percent of those cells by
 * hashing each index through scramble, and keep at least one cell. The same inputs always give the
 * same result.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

/**
 * Which cells of a ring step get a column, chosen the same way every time from the step and the
 * density: an arena id here is the ring step, its cells come from the floor's shape.
 */
public final class ChoiceRoller {

    private ChoiceRoller() {
    }

    /** One cell of a ring step (x, y offsets from the floor's origin), its step and its place in it. */
    public record Choice(int x, int y, int kind, int level) {
    }

    /** Mixes the bits of a seed, as the coliseum's terrain noise does. */
    public static long scramble(long seed) {
        return ColiseumStructure.mix64(seed);
    }

    /** Every cell of the ring step on the circle floor. */
    public static List<Choice> reserveChoices(int step) {
        return reserveChoices(FloorShape.CIRCLE, step);
    }

    /** Every cell of the ring step on the given floor. */
    public static List<Choice> reserveChoices(FloorShape shape, int step) {
        List<int[]> cells = shape.ringCells(step);
        List<Choice> out = new ArrayList<>(cells.size());
        for (int i = 0; i < cells.size(); i++) {
            // Each Choice stores the step in kind and the cell's position in the ring list in
            // level. The hashing uses that level, so reordering ringCells changes which cells are
            // picked.
            out.add(new Choice(cells.get(i)[0], cells.get(i)[1], step, i));
        }
        return out;
    }

    /** The cells that start with a column: density percent of the step (at least one), on the circle. */
    public static List<Choice> initialChoices(int step, int density, long seed) {
        return initialChoices(FloorShape.CIRCLE, step, density, seed);
    }

    /** The cells that start with a column: density percent of the step (at least one). */
    public static List<Choice> initialChoices(FloorShape shape, int step, int density, long seed) {
        List<Choice> all = reserveChoices(shape, step);
        List<Choice> out = new ArrayList<>();
        for (Choice choice : all) {
            // Each cell gets a roll from 0 to 99 mixed from seed, step and index. Density 0 passes
            // no cell, and density 100 or more passes them all.
            long roll = Math.floorMod(scramble(seed ^ ((long) step << 32) ^ choice.level()), 100L);
            if (roll < density) out.add(choice);
        }
        // When no roll passes, one cell is chosen from seed and step alone. An empty ring still
        // returns an empty list.
        if (out.isEmpty() && !all.isEmpty()) {
            out.add(all.get((int) Math.floorMod(scramble(seed ^ step), (long) all.size())));
        }
        return out;
    }

    /** Column height a cell starts with: 1 or 2. */
    public static int initialWeight(int step, int index, long tick) {
        // The lowest bit of the mixed value decides the height: 0 gives 1, 1 gives 2.
        return (scramble(((long) step << 32) ^ index ^ (tick * 31L)) & 1L) == 0L ? 1 : 2;
    }
}
