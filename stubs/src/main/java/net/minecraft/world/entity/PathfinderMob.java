// Stand-in for the host's net.minecraft.world.entity.PathfinderMob: only what the mods call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks where it wants to go. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
