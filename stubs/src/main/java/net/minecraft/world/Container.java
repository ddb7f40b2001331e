// Stand-in for the host's net.minecraft.world.Container: only what the mods call.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Numbered slots of item stacks. */
public interface Container {

    /** Number of slots. */
    int m_6643_();

    boolean m_7983_();

    /** The stack in a slot. */
    ItemStack m_8020_(int slot);

    /** Takes up to amount items out of a slot. */
    ItemStack m_7407_(int slot, int amount);

    /** Takes the whole stack out of a slot without notifying. */
    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    /** Largest stack a slot takes. */
    default int m_6893_() {
        return 64;
    }

    /** Marks the contents changed. */
    void m_6596_();

    /** Whether the player may still use this container. */
    boolean m_6542_(Player player);

    /** Empties every slot. */
    void m_6211_();

    /** A player opened a menu on this container. */
    default void m_5856_(Player player) {
    }

    /** A player closed a menu on this container. */
    default void m_5785_(Player player) {
    }

    /** Whether a block entity's container is still usable: it must still stand in a level. */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        // This stub only checks for nulls. The game also requires that the block entity is still
        // the one at its position and that the player is within 8 blocks of it.
        return blockEntity != null && blockEntity.m_58904_() != null && player != null;
    }
}
