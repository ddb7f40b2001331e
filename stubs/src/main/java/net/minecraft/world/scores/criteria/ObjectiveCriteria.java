// Stand-in for the host's net.minecraft.world.scores.criteria.ObjectiveCriteria: only what the mods call.
package net.minecraft.world.scores.criteria;

/** What an objective counts; "dummy" is only changed by commands and mods. */
public class ObjectiveCriteria {
    public static final ObjectiveCriteria f_83588_ = new ObjectiveCriteria("dummy");

    private final String name;

    public ObjectiveCriteria(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** How an objective's scores are shown. */
    public enum RenderType {
        INTEGER,
        HEARTS
    }
}
