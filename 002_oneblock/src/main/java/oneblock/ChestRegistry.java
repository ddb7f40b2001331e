/*
 * Registers one block, its block item, a block entity type and a menu type, all under the path
 * "cofre_grande", through four deferred registers that register(IEventBus) attaches to the mod
 * event bus. The item and the block entity type are built from CHEST_BLOCK.get(), and the menu
 * type wraps BagMenu::new. These suppliers run later, when the registers are processed, not when
 * the class loads. addToCreativeTab adds the item to a single creative tab while that tab's
 * contents are built.
 */
package oneblock;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ChestRegistry {
    private ChestRegistry() {
    }

    /**
     * Namespace shared by all four registers; NetworkHandler uses the same string for its channel
     * id.
     */
    private static final String MOD_ID = "panetonlive_oneblock";

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);

    public static final RegistryObject<Block> CHEST_BLOCK =
            BLOCKS.register("cofre_grande", () -> new OneBlockChest(BlockBehaviour.Properties.m_60926_(Blocks.f_50087_)));

    public static final RegistryObject<Item> CHEST_ITEM =
            ITEMS.register("cofre_grande", () -> new BlockItem(CHEST_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<BlockEntityType<BigChestBlockEntity>> CHEST_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("cofre_grande", () -> BlockEntityType.Builder
                    .m_155273_(BigChestBlockEntity::new, CHEST_BLOCK.get())
                    .m_58966_(null));

    public static final RegistryObject<MenuType<BagMenu>> CHEST_MENU =
            MENUS.register("cofre_grande", () -> IForgeMenuType.create(BagMenu::new));

    /**
     * Must be given the mod event bus while the mod is constructed; until the registers are
     * attached, the RegistryObject fields above cannot be resolved.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The item is offered to this one tab only, found by comparing the event's tab key with
        // the constant key by identity.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(CHEST_ITEM);
        }
    }
}
