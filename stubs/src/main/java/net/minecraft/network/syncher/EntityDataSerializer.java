// Stand-in for the host's net.minecraft.network.syncher.EntityDataSerializer: only what the mods call.
package net.minecraft.network.syncher;

/** How a kind of entity data value is copied when it is stored. */
public interface EntityDataSerializer<T> {
    T copy(T value);
}
