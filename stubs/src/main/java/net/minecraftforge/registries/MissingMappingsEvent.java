// Stand-in for the host's net.minecraftforge.registries.MissingMappingsEvent: only what the mods call.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Fired when a saved world names ids that no longer exist in a registry. */
public class MissingMappingsEvent extends Event {
    private final ResourceKey<?> key;
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(ResourceKey<?> key, List<Mapping<?>> mappings) {
        this.key = key;
        this.mappings = mappings;
    }

    public ResourceKey<?> getKey() {
        return key;
    }

    /** The missing ids of the given registry whose namespace is the given one. */
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        if (!registryKey.equals(key)) return List.of();
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<Mapping<T>> matching = (List) mappings.stream()
                .filter(m -> m.getKey().m_135827_().equals(namespace)).toList();
        return matching;
    }

    public static class Mapping<T> {
        private final ResourceLocation key;
        private T target;

        public Mapping(ResourceLocation key) {
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        /** Points the missing id at an existing entry. */
        public void remap(T target) {
            this.target = target;
        }

        public T getTarget() {
            return target;
        }
    }
}
