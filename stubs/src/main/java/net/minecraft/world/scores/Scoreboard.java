// Stand-in for the host's net.minecraft.world.scores.Scoreboard: only what the mods call.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Objectives, their scores, and which objective each display slot (0 list, 1 sidebar, 2 below
 * name) shows. What the sidebar shows is printed as it changes.
 */
public class Scoreboard {
    public static final int SIDEBAR = 1;

    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<String, Score>> scores = new HashMap<>();
    private final Objective[] displaySlots = new Objective[19];

    public Objective m_83477_(String name) {
        return objectives.get(name);
    }

    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        Objective objective = new Objective(this, name, criteria, displayName, renderType);
        objectives.put(name, objective);
        scores.put(objective, new LinkedHashMap<>());
        return objective;
    }

    public void m_83502_(Objective objective) {
        for (int slot = 0; slot < displaySlots.length; slot++) {
            if (displaySlots[slot] == objective) {
                m_7136_(slot, null);
            }
        }
        objectives.remove(objective.getName());
        scores.remove(objective);
    }

    public Objective m_83416_(int slot) {
        return displaySlots[slot];
    }

    public void m_7136_(int slot, Objective objective) {
        displaySlots[slot] = objective;
        if (slot == SIDEBAR) {
            System.out.println(objective == null ? "[sidebar] hidden"
                    : "[sidebar] shows " + objective.m_83322_().getString());
        }
    }

    public Score m_83471_(String owner, Objective objective) {
        return scores.computeIfAbsent(objective, o -> new LinkedHashMap<>())
                .computeIfAbsent(owner, name -> new Score(this, objective, name));
    }

    public Collection<Score> m_83498_(Objective objective) {
        Map<String, Score> entries = scores.get(objective);
        List<Score> list = new ArrayList<>(entries == null ? List.of() : entries.values());
        // Ties keep insertion order, while the host breaks ties by owner name, ignoring case.
        list.sort((a, b) -> Integer.compare(a.getScore(), b.getScore()));
        return list;
    }

    public void m_83479_(String owner, Objective objective) {
        Map<String, Score> entries = scores.get(objective);
        // A null objective removes nothing here, while the host then clears every score of the
        // owner.
        if (entries != null && entries.remove(owner) != null && displaySlots[SIDEBAR] == objective) {
            System.out.println("[sidebar] " + owner + " removed");
        }
    }

    void scoreChanged(Score score) {
        if (displaySlots[SIDEBAR] == score.getObjective()) {
            System.out.println("[sidebar] " + score.m_83405_() + ": " + score.getScore());
        }
    }

    void objectiveChanged(Objective objective) {
        if (displaySlots[SIDEBAR] == objective) {
            System.out.println("[sidebar] shows " + objective.m_83322_().getString());
        }
    }
}
