// Stand-in for the host's net.minecraft.network.syncher.EntityDataAccessor: only what the mods call.
package net.minecraft.network.syncher;

/** Names one value of an entity's synced data: its id within the entity class and its kind. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
