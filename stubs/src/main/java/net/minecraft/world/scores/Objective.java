// Stand-in for the host's net.minecraft.world.scores.Objective: only what the mods call.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** A named list of scores on a scoreboard, with a title shown above them. */
public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final ObjectiveCriteria criteria;
    private Component displayName;
    private final ObjectiveCriteria.RenderType renderType;

    public Objective(Scoreboard scoreboard, String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = displayName;
        this.renderType = renderType;
    }

    public String getName() {
        return name;
    }

    public Component m_83322_() {
        return displayName;
    }

    public void m_83316_(Component displayName) {
        this.displayName = displayName;
        scoreboard.objectiveChanged(this);
    }
}
