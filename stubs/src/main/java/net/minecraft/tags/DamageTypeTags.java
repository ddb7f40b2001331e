// Stand-in for the host's net.minecraft.tags.DamageTypeTags: only what the mods call.
package net.minecraft.tags;

public class DamageTypeTags {
}
