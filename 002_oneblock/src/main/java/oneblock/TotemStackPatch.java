package oneblock;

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
 * Raises the max stack size of the totem of undying by reflection: 999 when
 * Pilas Grandes is active, 64 otherwise.
 */
public final class TotemStackPatch {
    private TotemStackPatch() {}

    /** Stack size when Pilas Grandes is active. */
    public static final int MAX_STACK = 999;

    /** Stack size when Pilas Grandes is not active. */
    public static final int DEFAULT_STACK = 64;

    private static final Logger LOG = LogUtils.getLogger();

    private static final String STACK_SIZE_FIELD = "f_41370_";

    /** The totem's stack limit: 999 when Pilas Grandes is active, 64 when not. */
    public static int stackLimit(boolean grandesActivas) {
        // true gives 999 and false gives 64.
        return grandesActivas ? MAX_STACK : DEFAULT_STACK;
    }

    public static void patchTotemStack() {
        LOG.debug("[totems] {} {} {} {}",
                FriendlyByteBuf.class.getName(),
                ItemStack.class.getName(),
                CompoundTag.class.getName(),
                Inventory.class.getName());

        // PilasGrandes.activas() is read once, so the limit is fixed when this runs.
        int limite = stackLimit(PilasGrandes.activas());
        try {
            // This sets the field named by STACK_SIZE_FIELD on the totem item to the chosen limit.
            ObfuscationReflectionHelper.setPrivateValue(Item.class, Items.f_42747_, limite, STACK_SIZE_FIELD);
            LOG.info("[totems] El totem apila de a {}", limite);
        } catch (RuntimeException e) {
            // A failed reflection only loses the stacking; the mod still loads.
            LOG.warn("[totems] No se pudo hacer que el totem apile", e);
        }
    }
}
