// Stand-in for the host's net.minecraft.world.ContainerListener: only what the mods call.
package net.minecraft.world;

/** Told when a container's contents change. */
@FunctionalInterface
public interface ContainerListener {
    void containerChanged(Container container);
}
