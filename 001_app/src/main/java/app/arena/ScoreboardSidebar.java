package app.arena;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** The side scoreboard with the wins leaderboard. */
public final class ScoreboardSidebar {
    /**
     * Looked up by this exact name on every update, so renaming it leaves the old objective
     * behind.
     */
    static final String OBJECTIVE_NAME = "showcaster_arena_victorias";
    /** The most entries the sidebar shows. */
    public static final int MAX_ENTRIES = 15;
    private static final int MAX_LINE_LENGTH = 32; // longest sidebar line kept

    private static final int SIDEBAR_SLOT = 1;

    private ScoreboardSidebar() {
    }

    /** The sidebar line of one entry, truncated to the line cap. */
    static String formatLine(int position, String player) {
        String line = "#" + position + " " + player;
        // Lines longer than 32 are cut. Entries that cut to the same text share one score line.
        return line.length() <= MAX_LINE_LENGTH ? line : line.substring(0, MAX_LINE_LENGTH);
    }

    /** Shows {@code ranking} in the side scoreboard, or clears it with {@code visible} false. */
    public static void updateSidebar(MinecraftServer server, Leaderboard2 ranking, boolean visible) {
        if (server == null) {
            return;
        }
        Scoreboard board = server.m_129896_();
        // The objective under the remapped name is removed on every call. A null name removes
        // nothing.
        String current = IdRemapper.renameWithPrefix(OBJECTIVE_NAME, ModEntry.getModId());
        Objective stale = current == null ? null : board.m_83477_(current);
        if (stale != null) {
            board.m_83502_(stale); // the objective under the remapped name is removed
        }
        Objective objective = board.m_83477_(OBJECTIVE_NAME);
        Component title = Messages2.serverText(server, "showcaster_arena.lateral.titulo").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        if (objective == null) {
            objective = board.m_83436_(OBJECTIVE_NAME, ObjectiveCriteria.f_83588_, title, ObjectiveCriteria.RenderType.INTEGER);
        } else if (!objective.m_83322_().getString().equals(title.getString())) {
            objective.m_83316_(title);
        }
        // Left empty when hidden, so the loop below then removes every score of the objective.
        Set<String> ours = new HashSet<>(); // the entries this objective shows
        if (visible) {
            if (board.m_83416_(SIDEBAR_SLOT) != objective) {
                board.m_7136_(SIDEBAR_SLOT, objective);
            }
            List<Leaderboard2.Entry> entries = ranking.top(MAX_ENTRIES);
            for (int i = 0; i < entries.size(); i++) {
                String line = formatLine(i + 1, entries.get(i).name());
                ours.add(line);
                // Negative wins are shown as 0.
                board.m_83471_(line, objective).m_83402_(Math.max(0, entries.get(i).wins()));
            }
        } else if (board.m_83416_(SIDEBAR_SLOT) == objective) {
            board.m_7136_(SIDEBAR_SLOT, null);
        }
        // Iterates a copy because scores are removed while looping.
        for (Score stray : List.copyOf(board.m_83498_(objective))) { // drop entries no longer listed
            if (!ours.contains(stray.m_83405_())) {
                board.m_83479_(stray.m_83405_(), objective);
            }
        }
    }
}
