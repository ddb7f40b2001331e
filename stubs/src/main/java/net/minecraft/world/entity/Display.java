// Stand-in for the host's net.minecraft.world.entity.Display: only what the mods call.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * An entity that only shows something (text, a block, an item) with a transformation. Its look is
 * kept as the data tag keys it was given (billboard, transformation, brightness...), written back
 * when the entity is saved.
 */
public abstract class Display extends Entity {
    private static final List<String> DISPLAY_KEYS = List.of("transformation", "brightness", "billboard", "view_range",
            "shadow_radius", "shadow_strength", "width", "height", "glow_color_override", "interpolation_duration",
            "start_interpolation", "teleport_duration");

    /**
     * The look is held only as a copy of the saved keys, so nothing is synched or interpolated.
     * The game keeps these values in entity data that is sent to clients.
     */
    private final CompoundTag look = new CompoundTag();

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** The keys this kind of display keeps besides the common ones. */
    protected abstract List<String> ownKeys();

    protected CompoundTag lookTag() {
        return look;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        copyKeys(tag, look, DISPLAY_KEYS);
        copyKeys(tag, look, ownKeys());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        copyKeys(look, tag, DISPLAY_KEYS);
        copyKeys(look, tag, ownKeys());
    }

    private static void copyKeys(CompoundTag from, CompoundTag to, List<String> keys) {
        for (String key : keys) {
            if (from.m_128441_(key)) to.m_128365_(key, from.m_128423_(key).m_6426_());
        }
    }

    /** A display showing text. */
    public static class TextDisplay extends Display {
        private static final List<String> KEYS = List.of("text", "line_width", "text_opacity", "background", "shadow",
                "see_through", "default_background", "alignment");

        /** What a text display shows: the text and the width at which lines wrap. */
        public record TextRenderState(Component f_276477_, int f_276622_) {
        }

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected List<String> ownKeys() {
            return KEYS;
        }

        /** The text as stored (JSON text), parsed. */
        public Component getText() {
            Component text = Component.Serializer.fromJson(lookTag().m_128461_("text"));
            return text == null ? Component.m_237119_() : text;
        }

        public int getLineWidth() {
            return lookTag().m_128441_("line_width") ? lookTag().m_128451_("line_width") : 200;
        }

        /**
         * This carries only the text and the line width. The game's render state also holds text
         * opacity, background colour and flags.
         */
        public TextRenderState m_277174_() {
            return new TextRenderState(getText(), getLineWidth());
        }
    }

    /** A display showing a block. */
    public static class BlockDisplay extends Display {
        private static final List<String> KEYS = List.of("block_state");

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected List<String> ownKeys() {
            return KEYS;
        }
    }

    /** A display showing an item. */
    public static class ItemDisplay extends Display {
        private static final List<String> KEYS = List.of("item", "item_display");

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected List<String> ownKeys() {
            return KEYS;
        }

        /** The item shown, read from its stored tag. */
        public net.minecraft.world.item.ItemStack getItemStack() {
            return lookTag().m_128441_("item") ? net.minecraft.world.item.ItemStack.m_41712_(lookTag().m_128469_("item"))
                    : net.minecraft.world.item.ItemStack.f_41583_;
        }
    }
}
