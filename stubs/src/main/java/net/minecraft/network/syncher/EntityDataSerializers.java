// Stand-in for the host's net.minecraft.network.syncher.EntityDataSerializers: only what the mods call.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

/** The kinds of entity data values. */
public final class EntityDataSerializers {
    /** Whole numbers. */
    public static final EntityDataSerializer<Integer> f_135028_ = value -> value;
    /** Decimal numbers. */
    public static final EntityDataSerializer<Float> f_135029_ = value -> value;
    /** Text. */
    public static final EntityDataSerializer<String> f_135030_ = value -> value;
    /** Item stacks (stored as copies). */
    public static final EntityDataSerializer<ItemStack> f_135033_ = ItemStack::m_41777_;

    private EntityDataSerializers() {
    }
}
