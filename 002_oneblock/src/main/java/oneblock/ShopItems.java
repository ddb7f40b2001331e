package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Creación y entrega de los objetos de la tienda: encantamientos y conjuntos enteros (armadura,
 * espada…), a partir de los productos de {@link ShopCatalog}.
 */
public final class ShopItems {

    private ShopItems() {}

    /** Crea la copia de la tienda de un producto concreto: el item con su número y sus encantamientos aplicados. */
    public static ItemStack createStack(ShopCatalog.Product product, int amount) {
        return createItemStack(product, product.item(), amount);
    }

    static ItemStack createItemStack(ShopCatalog.Product product, String itemId, int amount) {
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        // Air is a registered item, so the registry check alone would let it through, and an air
        // stack is empty. Each of these cases throws naming the product.
        if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)
                || id.toString().equals("minecraft:air")) {
            throw new IllegalArgumentException("tienda.json: " + product.id() + ": item desconocido " + itemId);
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        // The count is capped at the item's max stack size. For example, asking for 100 of a
        // 64-stack item gives 64. createStacks relies on this cap to split larger amounts.
        ItemStack stack = new ItemStack(item, Math.min(amount, item.m_41459_()));
        // One unknown enchantment aborts the whole stack with an exception. No partly enchanted
        // item is returned.
        product.enchants().forEach((enchantId, level) -> {
            ResourceLocation rl = ResourceLocation.m_135820_(enchantId);
            if (rl == null || !BuiltInRegistries.f_256876_.m_7804_(rl)) {
                throw new IllegalArgumentException("tienda.json: " + product.id()
                        + ": encantamiento desconocido " + enchantId);
            }
            stack.m_41663_(BuiltInRegistries.f_256876_.m_7745_(rl), level);
        });
        return stack;
    }

    /** Lista de copias de un conjunto ({@code amount} juegos completos), ya troceada en tamaño de pila. */
    public static List<ItemStack> createStacks(ShopCatalog.Product product, int amount) {
        List<ItemStack> stacks = new ArrayList<>();
        for (String item : product.getItems()) {
            int perGame = product.amount();
            // Each item is cut into stack-sized pieces. For example, count 3 with amount 30 is 90,
            // which becomes 64 then 26 for a 64-stack item. A zero or negative total adds nothing.
            for (int left = perGame * amount; left > 0; ) {
                ItemStack piece = createItemStack(product, item, left);
                left -= piece.m_41613_();
                stacks.add(piece);
            }
        }
        return stacks;
    }

    /** Entrega un objeto: al inventario si cabe, si no al suelo. */
    public static void giveItem(Player player, ItemStack stack) {
        // Whatever the inventory does not take is dropped at the player's feet.
        if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_()) player.m_36176_(stack, false);
    }

    /** Nombre de un objeto cualquiera añadiéndole sus encantamientos entre paréntesis: {@code Espada de Diamante (Afilado IV)}. */
    public static Component describeStack(ItemStack stack) {
        return appendEnchantments(stack.m_41786_(), stack);
    }

    private static Component appendEnchantments(Component name, ItemStack stack) {
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
        if (enchants.isEmpty()) return name;
        // The text is built on a fresh component, so the given name is left untouched. The result
        // reads "Name (A, B)".
        MutableComponent full = Component.m_237119_().m_7220_(name).m_130946_(" (");
        boolean first = true;
        for (Map.Entry<Enchantment, Integer> enchant : enchants.entrySet()) {
            if (!first) full.m_130946_(", ");
            full.m_7220_(enchant.getKey().m_44700_(enchant.getValue()));
            first = false;
        }
        return full.m_130946_(")");
    }

    /** Nombre del producto con sus encantamientos. */
    public static Component displayName(ShopCatalog.Product product, ItemStack stack) {
        return appendEnchantments(displayTitle(product, stack), stack);
    }

    /** Nombre del producto sin sus encantamientos: el del conjunto si tiene partes, si no el del objeto. */
    public static Component displayTitle(ShopCatalog.Product product, ItemStack stack) {
        if (product.parts().isEmpty()) return stack.m_41786_();
        // Sets use a translation key built from the product id, not the item's own name.
        return Component.m_237115_("panetonlive_oneblock.tienda.set." + product.id());
    }
}
