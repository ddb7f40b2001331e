// Stand-in for the host's net.minecraft.core.Registry: only what the mods call.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values by id, in the order they were registered. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T m_7745_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    boolean m_7804_(ResourceLocation id);

    Optional<T> m_6612_(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    default Holder.Reference<T> m_246971_(ResourceKey<T> entryKey) {
        return m_203636_(entryKey)
                .orElseThrow(() -> new IllegalStateException("Missing key in " + key().m_135782_() + ": " + entryKey));
    }

    default HolderGetter<T> m_255303_() {
        return this::m_203636_;
    }

    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();
}
