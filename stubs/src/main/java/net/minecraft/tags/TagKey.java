// Stand-in for the host's net.minecraft.tags.TagKey: only what the mods call.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The name of a tag of one registry. */
public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {

    public static <T> TagKey<T> create(ResourceKey<?> registry, ResourceLocation location) {
        return new TagKey<>(registry.m_135782_(), location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry + " / " + location + "]";
    }
}
