// Stand-in for the host's net.minecraft.world.entity.player.Abilities: only what the mods call.
package net.minecraft.world.entity.player;

/** What a player's game mode lets them do. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    /** Builds instantly and uses items without spending them (creative). */
    public boolean f_35937_;
    public boolean mayBuild = true;
}
