// Stand-in part with no host class of its own: a Registry over one of Forge's registries.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Iterator;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/** The game's registry of a kind, kept in Forge's registry, so that lookups by id find what mods register. */
public class RegistryView<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final IForgeRegistry<T> backing;
    private final ResourceLocation defaultId;

    /** defaultId names the entry an unknown id gives, or null to give null. */
    public RegistryView(ResourceKey<? extends Registry<T>> key, IForgeRegistry<T> backing, String defaultId) {
        this.key = key;
        this.backing = backing;
        this.defaultId = defaultId == null ? null : new ResourceLocation(defaultId);
    }

    public void register(ResourceLocation id, T value) {
        backing.register(id, value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : backing.getValue(id);
        if (value == null && defaultId != null) {
            value = backing.getValue(defaultId);
        }
        return value;
    }

    /** The id the value is registered under, or null (no default). */
    public ResourceLocation registeredId(T value) {
        return backing.getKey(value);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = backing.getKey(value);
        return id != null ? id : defaultId;
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return backing.containsKey(id);
    }

    @Override
    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : backing.getValue(id));
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return backing.getKeys();
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        T value = backing.getValue(entryKey.m_135782_());
        // A new holder is made on each call here, unlike the game's registries, which keep one
        // reference per entry and hand back that same reference every time.
        return value == null ? Optional.empty()
                : Optional.of(new Holder.Reference<>(ResourceKey.m_135785_(key, entryKey.m_135782_()), value));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        for (ResourceLocation id : backing.getKeys()) {
            entries.put(ResourceKey.m_135785_(key, id), backing.getValue(id));
        }
        return entries.entrySet();
    }

    @Override
    public Iterator<T> iterator() {
        return backing.iterator();
    }
}
