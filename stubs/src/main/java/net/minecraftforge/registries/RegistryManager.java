// Stand-in for the host's net.minecraftforge.registries.RegistryManager: only what the mods call.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    /** The registries of the running game. */
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new ConcurrentHashMap<>();

    /** Creates (once) the registry with the given id. */
    @SuppressWarnings("unchecked")
    <V> ForgeRegistry<V> create(ResourceLocation name) {
        return (ForgeRegistry<V>) registries.computeIfAbsent(name, ForgeRegistry::new);
    }

    /** The registry whose key is given, or null. */
    @SuppressWarnings("unchecked")
    public <V> IForgeRegistry<V> getRegistry(ResourceKey<?> key) {
        return key == null ? null : (IForgeRegistry<V>) registries.get(key.m_135782_());
    }

    @SuppressWarnings("unchecked")
    public <V> IForgeRegistry<V> getRegistry(ResourceLocation name) {
        return (IForgeRegistry<V>) registries.get(name);
    }

    /** The key of the registry with that id (a key in the root registry). */
    static ResourceKey<?> registryKey(ResourceLocation name) {
        return ResourceKey.m_135788_(name);
    }
}
