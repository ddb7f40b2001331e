// Stand-in for the host's net.minecraft.world.scores.criteria.ObjectiveCriteria: only what the mods call.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
}
