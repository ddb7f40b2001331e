package app.arena;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.slf4j.Logger;

import tlj.plantilla.pilas.PilasGrandes;

/**
 * Tope de la pila del totem.
 *
 * <p>Con el modo de pilas grandes activo, el totem apila hasta
 * {@link #MAX_STACK_ON}; si no, hasta {@link #MAX_STACK_OFF}.</p>
 */
public final class TotemStackSize {

    private TotemStackSize() {
    }

    /** Tope con el modo de pilas grandes activo. */
    public static final int MAX_STACK_ON = 999;

    /** Tope normal. */
    public static final int MAX_STACK_OFF = 64;

    /** El campo privado de {@link Item} que guarda el tope de la pila. */
    private static final String STACK_FIELD_NAME = "f_41370_";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Tope de la pila según el modo.
     */
    public static int stackLimit(final boolean state) {
        // true gives 999 and false gives 64.
        return state ? MAX_STACK_ON : MAX_STACK_OFF;
    }

    /**
     * Ajusta el tope de la pila del totem al modo actual.
     */
    public static void apply() {
        LOGGER.debug("[totems] {} {} {} {}",
            FriendlyByteBuf.class.getName(),
            ItemStack.class.getName(),
            CompoundTag.class.getName(),
            Inventory.class.getName());
        // The mode is read at call time, so calling apply again after the mode changes sets the
        // new limit.
        final int max = stackLimit(PilasGrandes.activas());
        // A RuntimeException from the reflective write is logged instead of thrown, and the totem
        // keeps its normal limit.
        try {
            ObfuscationReflectionHelper.setPrivateValue(
                Item.class, Items.f_42747_, max,
                STACK_FIELD_NAME
            );
            LOGGER.info(
                "[totems] El totem apila de a {}", max
            );
        } catch (final RuntimeException caught) {
            // Sin el cambio el totem sigue con su tope normal.
            LOGGER.warn(
                "[totems] No se pudo hacer que el totem apile",
                caught
            );
        }
    }

}
