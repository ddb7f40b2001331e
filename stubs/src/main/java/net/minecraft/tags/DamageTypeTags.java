// Stand-in for the host's net.minecraft.tags.DamageTypeTags: only what the mods call.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** Damage type tags the mods name. */
public final class DamageTypeTags {
    private static final ResourceLocation REGISTRY = new ResourceLocation("minecraft", "damage_type");

    /** Damage from explosions. */
    public static final TagKey<Object> f_268415_ = new TagKey<>(REGISTRY, new ResourceLocation("minecraft", "is_explosion"));

    private DamageTypeTags() {
    }
}
