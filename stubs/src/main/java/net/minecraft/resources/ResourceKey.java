// Stand-in for the host's net.minecraft.resources.ResourceKey: only what the mods call.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/** A registry name plus an entry location; keys are interned, so == compares them. */
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registryName + " / " + location,
                k -> new ResourceKey<>(registryName, location));
    }

    /** The key of an entry of the registry named by registryKey. */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return intern(registryKey.location, location);
    }

    /**
     * The same for a registry key whose entry type is not known where it is called (ResourceKey<?>);
     * the entry type comes from the assignment. The empty varargs only keep it apart from the typed one.
     */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registryKey, ResourceLocation location, Void... untyped) {
        // Minecraft's ResourceKey has no such overload, so code that calls it will not compile
        // against the game.
        return intern(registryKey.location, location);
    }

    /** The key that names a registry itself. */
    public static <T> ResourceKey<T> m_135788_(ResourceLocation registryName) {
        return intern(ROOT, registryName);
    }

    /** The entry's location. */
    public ResourceLocation m_135782_() {
        return location;
    }

    /** The location of the registry this key belongs to. */
    public ResourceLocation registry() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
