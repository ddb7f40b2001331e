// Stand-in for the host's net.minecraftforge.registries.RegistryObject: only what the mods call.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A value registered under an id; it resolves once its registry has been filled. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<?> registry;
    private T value;

    RegistryObject(ResourceLocation id, IForgeRegistry<?> registry) {
        this.id = id;
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    void updateReference() {
        value = (T) registry.getValue(id);
    }

    @Override
    public T get() {
        // Looks the value up on demand while it is null, unlike Forge, whose RegistryObject only
        // holds what registry updates have set.
        if (value == null) updateReference();
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        if (value == null) updateReference();
        return value != null;
    }

    public Optional<T> asOptional() {
        return isPresent() ? Optional.of(value) : Optional.empty();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
