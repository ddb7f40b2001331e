// Stand-in for the host's net.minecraft.world.scores.Scoreboard: only what the mods call.
package net.minecraft.world.scores;

public class Scoreboard {
}
