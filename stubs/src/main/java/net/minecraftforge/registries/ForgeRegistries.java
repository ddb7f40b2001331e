// Stand-in for the host's net.minecraftforge.registries.ForgeRegistries: only what the mods call.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The game's registries, filled at registration (DeferredRegister) and by the game's own content. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = create("block");
    public static final IForgeRegistry<Item> ITEMS = create("item");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = create("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = create("menu");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create("sound_event");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = create("mob_effect");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = create("enchantment");

    /** Registration order: sounds first, blocks before items, the types that name blocks last. */
    public static final java.util.List<IForgeRegistry<?>> ALL = java.util.List.of(
            SOUND_EVENTS, BLOCKS, ITEMS, MOB_EFFECTS, ENCHANTMENTS, ENTITY_TYPES, BLOCK_ENTITY_TYPES, MENU_TYPES);

    private static <V> IForgeRegistry<V> create(String path) {
        return RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", path));
    }
}
