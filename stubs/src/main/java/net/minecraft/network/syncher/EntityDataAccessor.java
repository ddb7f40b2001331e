// Stand-in for the host's net.minecraft.network.syncher.EntityDataAccessor: only what the mods call.
package net.minecraft.network.syncher;

public class EntityDataAccessor {
}
