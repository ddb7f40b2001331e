package oneblock;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Regalos: objetos con una marca propia que reciben menos cobre (10%).
 * <p>
 * La marca vive como booleano en el tag NBT del objeto bajo {@link #GIFT_TAG}.
 */
public final class GiftItems {
    /** Marca de regalo en el tag del objeto (booleano `true`). */
    static final String GIFT_TAG = "panetonlive_regalo";
    /** Factor del cobre-regalo contra el cobre-recompensa. */
    public static final double GIFT_FACTOR = 0.1;

    private GiftItems() {}

    /** Marca el objeto como regalo (in-place); devuelve el mismo stack. */
    public static ItemStack markAsGift(ItemStack stack) {
        // Empty stacks are never tagged, so they can never count as gifts.
        if (!stack.m_41619_()) {
            stack.m_41784_().m_128379_(GIFT_TAG, true);
        }
        return stack;
    }

    /** Marca cada objeto de la lista y devuelve la misma lista. */
    public static List<ItemStack> markAllAsGift(List<ItemStack> stacks) {
        // Stacks are marked in place. The returned list is the same object that was passed in.
        stacks.forEach(GiftItems::markAsGift);
        return stacks;
    }

    /** True si el objeto trae la marca de regalo. */
    public static boolean isGift(ItemStack stack) {
        // A stack without any tag is never a gift.
        return stack.m_41782_() && stack.m_41783_().m_128471_(GIFT_TAG);
    }

    /** 0.1x el valor si es regalo; intacto si no. */
    public static double scaleIfGift(double coppers, boolean gift) {
        // There is no rounding here. For example, 50 coppers as a gift give 5.0.
        return gift ? coppers * GIFT_FACTOR : coppers;
    }
}
