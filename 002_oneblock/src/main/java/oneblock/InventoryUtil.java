package oneblock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Utilidades de inventario y de items, contando tambien el bolsillo del jugador.
 */
public final class InventoryUtil {

  private InventoryUtil() {}

  /** "minecraft:diamond" al Item. Un id mal formado o que no existe da aire. */
  public static Item getItem(String id) {
    ResourceLocation name = ResourceLocation.m_135820_(id);
    return name != null && BuiltInRegistries.f_257033_.m_7804_(name)
        ? BuiltInRegistries.f_257033_.m_7745_(name)
        : Items.f_41852_;
  }

  /**
   * Un slot por su numero: los del bolsillo van a su contenedor, los demas al
   * inventario; fuera de rango da vacio.
   */
  public static ItemStack getSlot(Player player, int slot) {
    // The pocket is used only for trail slots. If the player has no pocket, the slot falls through
    // to the inventory range check.
    Container pocket = SlotLayout.isTrailSlot(slot) ? PocketsHandler.getPocketContainer(player) : null;
    if (pocket != null) {
      // Slot 41 is pocket index 0, slot 42 is index 1, and so on.
      return pocket.m_8020_(slot - 41);
    }
    return slot >= 0 && slot < player.m_150109_().m_6643_()
        ? player.m_150109_().m_8020_(slot)
        : ItemStack.f_41583_;
  }

  /** Pone un stack en un slot por su numero. Fuera de rango no hace nada. */
  public static void setSlot(Player player, int slot, ItemStack stack) {
    Container pocket = SlotLayout.isTrailSlot(slot) ? PocketsHandler.getPocketContainer(player) : null;
    if (pocket != null) {
      pocket.m_6836_(slot - 41, stack);
    } else if (slot >= 0 && slot < player.m_150109_().m_6643_()) {
      player.m_150109_().m_6836_(slot, stack);
    }
  }

  /** Cuantos hay del item en el inventario del jugador y en su bolsillo. */
  public static int countItem(Player player, Item item) {
    long total = countInInventory(player.m_150109_(), item);
    Container pocket = PocketsHandler.getPocketContainer(player);
    // Air is skipped here to match countInInventory, which returns 0 for air.
    if (pocket != null && item != Items.f_41852_) {
      for (int at = 0; at < pocket.m_6643_(); at++) {
        if (pocket.m_8020_(at).m_150930_(item)) {
          total += pocket.m_8020_(at).m_41613_();
        }
      }
    }
    // The sum is kept in a long and capped, so a large total cannot wrap to a negative number.
    return (int) Math.min(Integer.MAX_VALUE, total);
  }

  /** Cuantos hay del item en un inventario. */
  public static int countInInventory(Inventory inv, Item item) {
    if (item == Items.f_41852_) {
      return 0;
    }
    long total = 0;
    for (int at = 0; at < inv.m_6643_(); at++) {
      if (inv.m_8020_(at).m_150930_(item)) {
        total += inv.m_8020_(at).m_41613_();
      }
    }
    return (int) Math.min(Integer.MAX_VALUE, total);
  }

  /**
   * Quita hasta {@code amount} del item, primero del inventario y luego del bolsillo.
   *
   * @return una copia de uno del primer stack del que se quito, o
   *     {@link ItemStack#f_41583_} si no se quito nada
   */
  public static ItemStack removeItems(Player player, Item item, int amount) {
    Inventory inv = player.m_150109_();
    // The inventory gives at most what it holds, and the rest comes from the pocket. Asking for 10
    // with 6 in the inventory takes 6 there and up to 4 from the pocket.
    int togo = Math.min(amount, countInInventory(inv, item));
    ItemStack collected = removeFromInventory(inv, item, togo);

    Container pocket = PocketsHandler.getPocketContainer(player);
    amount -= togo;
    for (int slot = 0; pocket != null && slot < pocket.m_6643_() && amount > 0; slot++) {
      ItemStack stack = pocket.m_8020_(slot);
      if (!stack.m_150930_(item)) {
        continue;
      }
      if (collected.m_41619_()) {
        // This is used only when the inventory gave nothing.
        collected = stack.m_255036_(1); // copia de uno del primer stack
      }
      int take = Math.min(amount, stack.m_41613_());
      stack.m_41774_(take);
      amount -= take;
    }
    if (pocket != null) {
      pocket.m_6596_();
    }
    // The return holds at most one item. It does not report how many were removed.
    return collected;
  }

  /** Lo mismo solo en el inventario. */
  private static ItemStack removeFromInventory(Inventory inv, Item item, int amount) {
    ItemStack collected = ItemStack.f_41583_;
    // -1 toma primero el slot elegido; ese slot se salta despues en su turno.
    for (int index = -1; index < inv.m_6643_() && amount > 0; index++) {
      // If the slot at f_35977_ lacks the item, the loop simply goes on from index 0.
      int slot = index < 0 ? inv.f_35977_ : index;
      if (index == inv.f_35977_) {
        continue;
      }
      ItemStack stack = inv.m_8020_(slot);
      if (!stack.m_150930_(item)) {
        continue;
      }
      if (collected.m_41619_()) {
        collected = stack.m_255036_(1); // copia de uno del primer stack
      }
      int take = Math.min(amount, stack.m_41613_());
      stack.m_41774_(take);
      amount -= take;
    }
    inv.m_6596_();
    return collected;
  }
}
