// Stand-in for the host's net.minecraft.core.registries.BuiltInRegistries: only what the mods call.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryView;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The game's registries. They are the registries Forge's DeferredRegister fills, so an entry a mod
 * registers is found here by its id; unknown block and item ids give air, as the game does.
 */
public final class BuiltInRegistries {
    public static final RegistryView<Block> f_256975_ =
            new RegistryView<>(Registries.f_256747_, ForgeRegistries.BLOCKS, "minecraft:air");
    public static final Registry<Item> f_257033_ =
            new RegistryView<>(Registries.ITEM, ForgeRegistries.ITEMS, "minecraft:air");
    public static final Registry<Enchantment> f_256876_ =
            new RegistryView<>(Registries.ENCHANTMENT, ForgeRegistries.ENCHANTMENTS, null);
    /**
     * Unknown entity type ids give null here, unlike the game, whose entity type registry has a
     * default entry and gives that one instead.
     */
    public static final Registry<EntityType<?>> f_256780_ =
            new RegistryView<>(Registries.ENTITY_TYPE, ForgeRegistries.ENTITY_TYPES, null);
    public static final Registry<SoundEvent> f_256894_ =
            new RegistryView<>(Registries.SOUND_EVENT, ForgeRegistries.SOUND_EVENTS, null);

    static {
        // The game's own blocks are in the block registry before anyone looks there.
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
