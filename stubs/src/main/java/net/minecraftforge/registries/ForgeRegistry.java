// Stand-in for the host's net.minecraftforge.registries.ForgeRegistry: a registry of values by id, for real.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    /** The registry's own key (its id under the root registry). */
    public ResourceKey<?> getRegistryKey() {
        return RegistryManager.registryKey(name);
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (key == null || value == null) throw new IllegalArgumentException("null key or value in " + name);
        V old = byId.get(key);
        if (old != null && old != value) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byId.put(key, value);
        // A value already registered under another key is accepted here, unlike Forge, which
        // refuses it; byValue then keeps only the newer key while byId holds both.
        byValue.put(value, key);
    }

    @Override
    public void register(String key, V value) {
        // A key without a namespace gets minecraft here; Forge prefixes the active mod's id
        // instead.
        register(new ResourceLocation(key), value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byId.containsKey(key);
    }

    @Override
    public synchronized boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return byId.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return new LinkedHashSet<>(byId.keySet());
    }

    @Override
    public synchronized Collection<V> getValues() {
        return List.copyOf(byId.values());
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
        ResourceKey<?> registryKey = getRegistryKey();
        for (Map.Entry<ResourceLocation, V> e : byId.entrySet()) {
            ResourceKey<V> key = ResourceKey.m_135785_(registryKey, e.getKey());
            entries.add(new AbstractMap.SimpleImmutableEntry<>(key, e.getValue()));
        }
        return entries;
    }

    @Override
    public synchronized boolean isEmpty() {
        return byId.isEmpty();
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
