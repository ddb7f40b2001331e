// Stand-in for the host's net.minecraft.world.entity.EquipmentSlot: only what the mods call.
package net.minecraft.world.entity;

public class EquipmentSlot {
}
