package app.arena;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Items propios de arena, registrados contra {@link ForgeRegistries#ITEMS}.
 */
public final class ItemRegistry {

  public static final String NAME_SWORD = "espada_de_rayos";

  /**
   * Matches only when register receives "panetonlive_arena" as modId. A change to NAME_SWORD or the
   * mod id needs the same change here.
   */
  public static final String FULL_SWORD_ID = "panetonlive_arena:espada_de_rayos";

  public static final String NAME_ORB = "esfera_de_destruccion";
  public static final String NAME_KI = "ki_de_bills";

  private ItemRegistry() {}

  public static void register(IEventBus modBus, String modId) {
    DeferredRegister<Item> items = DeferredRegister.create(ForgeRegistries.ITEMS, modId);
    // Espada de diamante vanilla con rareza épica; no apila y resiste el fuego.
    items.register(
        NAME_SWORD,
        () ->
            new SwordItem(
                Tiers.DIAMOND,
                3,
                -2.4f,
                new Item.Properties()
                    .m_41487_(1)
                    .m_41486_()
                    .m_41497_(Rarity.EPIC)));
    items.register(NAME_ORB, () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    items.register(NAME_KI, () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    // All entries are added first and then the register is attached to the mod bus. The suppliers
    // run later, when the bus fires the registry event.
    items.register(modBus);
  }
}
