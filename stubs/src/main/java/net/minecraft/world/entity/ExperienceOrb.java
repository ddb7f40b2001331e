// Stand-in for the host's net.minecraft.world.entity.ExperienceOrb: only what the mods call.
package net.minecraft.world.entity;

public class ExperienceOrb {
}
