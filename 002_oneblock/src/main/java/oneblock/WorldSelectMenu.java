/*
 * Builds the parts of the worlds chest menu: colors and glass panes indexed by world, blank-named
 * fillers, named icons with lore written straight into the stack's display tag, and text progress
 * bars. RANK_COLORS and BIOME_ITEMS share the same index order.
 */
package oneblock;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Piezas del menu de cofre de los mundos: colores, items de marco, iconos con texto y barras. */
final class WorldSelectMenu {
    /** Color de cada mundo: overworld, nether, end. */
    static final ChatFormatting[] RANK_COLORS = {ChatFormatting.GREEN, ChatFormatting.RED, ChatFormatting.LIGHT_PURPLE};
    /** Cristal que enmarca las fases abiertas de cada mundo. */
    static final Item[] BIOME_ITEMS = {pane("lime"), pane("red"), pane("purple")};
    private static final int BAR_LENGTH = 20;

    private WorldSelectMenu() {
    }

    private static Item pane(String color) {
        // Looked up by registry name when the class loads, because BIOME_ITEMS fills itself
        // through this method.
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:" + color + "_stained_glass_pane"));
    }

    /** Un item de relleno sin nombre. */
    static ItemStack filler(Item item) {
        return new ItemStack(item).m_41714_(Component.m_237113_(" "));
    }

    /** Un icono con su nombre y sus lineas de descripcion. */
    static ItemStack createItem(Item item, Component name, List<Component> lore) {
        ItemStack stack = new ItemStack(item).m_41714_(name);
        ListTag lines = new ListTag();
        for (Component line : lore) {
            // Each lore line is serialized to JSON text and stored as a string tag in the Lore
            // list.
            lines.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
        }
        CompoundTag display = stack.m_41784_().m_128469_("display");
        display.m_128365_("Lore", lines);
        // The display compound is written back under its key after Lore is set.
        stack.m_41784_().m_128365_("display", display);
        return stack;
    }

    /** Barra de avance de {@code done} sobre {@code total} en el color dado. */
    static Component progressBar(int done, int total, ChatFormatting color) {
        // Rounds down and caps at 20 filled marks, and a non-positive total shows a full bar. For
        // example, 7 of 10 gives 7 * 20 / 10 = 14 filled marks and 6 gray ones.
        int filled = total <= 0 ? BAR_LENGTH : Math.min(BAR_LENGTH, done * BAR_LENGTH / total);
        return Component.m_237113_("|".repeat(filled)).m_130940_(color)
                .m_7220_(Component.m_237113_("|".repeat(BAR_LENGTH - filled)).m_130940_(ChatFormatting.DARK_GRAY));
    }
}
