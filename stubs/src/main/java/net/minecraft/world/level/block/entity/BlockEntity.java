// Stand-in for the host's net.minecraft.world.level.block.entity.BlockEntity: only what the mods call.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
