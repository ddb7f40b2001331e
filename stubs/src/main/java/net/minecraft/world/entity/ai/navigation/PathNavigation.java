// Stand-in for the host's net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mods call.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

/** Where a mob is walking to. The stand-in plans no paths, so there is only a walk to stop. */
public class PathNavigation {
    private final Mob mob;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * moving is never set true, so this always returns true; Minecraft's returns false while a
     * path is being followed.
     */
    public boolean isDone() {
        return !moving;
    }

    /** Stops walking. */
    public void m_26573_() {
        moving = false;
    }
}
