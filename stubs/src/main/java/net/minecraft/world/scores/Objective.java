// Stand-in for the host's net.minecraft.world.scores.Objective: only what the mods call.
package net.minecraft.world.scores;

public class Objective {
}
