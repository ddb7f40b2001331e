// Stand-in for the host's net.minecraft.world.item.enchantment.EnchantmentHelper: only what the mods call.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
