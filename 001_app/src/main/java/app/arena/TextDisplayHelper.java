package app.arena;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;

/**
 * Utilidades para los Display Entity de texto de la arena: creacion, estilo,
 * desplazamiento vertical y titulo con glifos.
 */
public final class TextDisplayHelper {

    /**
     * Tags for arena entities. ArenaManager2 puts POWER_KEY on its golems and projectiles.
     */
    public static final String TEXT_KEY = "panetonlive_arena_texto";
    public static final String POWER_KEY = "panetonlive_arena_poder";

    private TextDisplayHelper() {
    }

    /** Display de texto nuevo, sin gravedad, invulnerable y marcado con {@link #TEXT_KEY}. */
    public static Display.TextDisplay createTextDisplay(ServerLevel level) {
        Display.TextDisplay display = new Display.TextDisplay(EntityType.f_268607_, level);
        display.m_20049_(TEXT_KEY);
        display.m_20242_(true);
        display.m_20331_(true);
        return display;
    }

    /** Estilo de texto para un Display Entity: billboard, ancho de linea, tamaño, sombra y alcance de vista. */
    public record DisplayStyle(
            String billboard, int lineWidth, float width, float height,
            boolean shadow, float viewRange) {

        /** Placa de presentacion: cara a la camara, sin sombra. */
        public static final DisplayStyle TITLE = new DisplayStyle("center", 280, 3.35F, 1.15F, false, 96.0F);

        /** Placa pequeña cara a la camara. */
        public static final DisplayStyle SMALL = new DisplayStyle("center",80, 1.0F, 0.35F, true, 80.0F);

        /** Placa con orientacion fija. */
        public static final DisplayStyle FIXED = new DisplayStyle("fixed", 120, 1.2F, 0.8F, true, 96.0F);
    }

    /**
     * Escribe el texto y el {@link DisplayStyle} en el NBT del display, salvo que el texto
     * y el billboard guardados ya coincidan.
     *
     * @return true si se actualizo el display.
     */
    public static boolean updateText(Display.TextDisplay display, Component contenido, DisplayStyle style) {
        // The whole entity NBT is read and written back, so fields not set here keep their stored
        // values.
        CompoundTag tag = display.m_20240_(new CompoundTag());
        String linea = Component.Serializer.m_130703_(contenido);
        // Only text and billboard are compared. Changing width, shadow or another style field
        // while both still match writes nothing and returns false.
        if (linea.equals(tag.m_128461_("text")) && style.billboard().equals(tag.m_128461_("billboard"))) {
            return false;
        }
        tag.m_128359_("text", linea);
        tag.m_128359_("billboard", style.billboard());
        tag.m_128359_("alignment", "center");
        tag.m_128350_("view_range", style.viewRange());
        tag.m_128405_("line_width", style.lineWidth());
        // The signed byte -1 has the bits 0xFF, which is 255 as unsigned.
        tag.m_128344_("text_opacity", (byte) -1);
        // Sin fondo.
        tag.m_128405_("background", 0);
        tag.m_128379_("shadow", style.shadow());
        tag.m_128379_("see_through", false);
        tag.m_128379_("default_background", false);
        tag.m_128350_("width", style.width());
        tag.m_128350_("height", style.height());
        display.m_20258_(tag);
        return true;
    }

    /**
     * Ajusta translation.y de la transformacion del display, completando escala y rotaciones
     * por defecto si faltan.
     *
     * @return true si cambio la altura.
     */
    public static boolean updateOffset(Display.TextDisplay display, float translationY) {
        CompoundTag tag = display.m_20240_(new CompoundTag());
        CompoundTag transformation = tag.m_128469_("transformation");
        // 5 is the NBT float tag type. A missing list, or one with another type, reads as empty,
        // giving current 0.
        ListTag translation = transformation.m_128437_("translation", 5);
        float current = translation.size() > 1 ? translation.m_128775_(1) : 0.0F;
        // The 0.001 tolerance stops float noise from causing a rewrite.
        if (Math.abs(current - translationY) < 1.0E-3F) {
            return false;
        }
        // The x and z of the translation are always reset to 0.
        transformation.m_128365_("translation", floatList(0.0F, translationY, 0.0F));
        if (!transformation.m_128441_("scale")) {
            // Identity defaults are scale 1 and the quaternion (0,0,0,1), so a partly filled
            // transformation is still complete.
            transformation.m_128365_("scale", floatList(1.0F, 1.0F, 1.0F));
        }
        if (!transformation.m_128441_("left_rotation")) {
            transformation.m_128365_("left_rotation", floatList(0.0F, 0.0F, 0.0F, 1.0F));
        }
        if (!transformation.m_128441_("right_rotation")) {
            transformation.m_128365_("right_rotation", floatList(0.0F, 0.0F, 0.0F, 1.0F));
        }
        // The compound is put back so the changes are stored even when it was absent from the tag.
        tag.m_128365_("transformation", transformation);
        display.m_20258_(tag);
        return true;
    }

    /**
     * Construye el titulo como un unico Component: cada parte con su color, la fuente
     * de iconos si es un glifo y la plantilla traducida del rey si procede.
     */
    public static Component buildTitle(List<TooltipBuilder.TooltipPart> lines, Language language) {
        MutableComponent title = Component.m_237119_();
        ResourceLocation glyphs = ResourceLocation.m_135820_("sampleuser_arena:iconos");
        for (TooltipBuilder.TooltipPart line : lines) {
            // Bold parts are replaced by the translated king template with their text as the
            // argument.
            MutableComponent text = Component.m_237113_(line.isBold()
                    ? Messages2.translate(language, "sampleuser_arena.placa.rey", line.text()) : line.text());
            Style style = Style.f_131099_.m_131148_(TextColor.m_131268_(line.color()));
            if (line.isIcon()) {
                style = style.m_131150_(glyphs); // fuente de iconos.
            }
            title.m_7220_(text.m_130948_(style));
        }
        return title;
    }

    /** Pone la escala uniforme de la transformacion del display. */
    public static void applyScale(Display.TextDisplay display, float scale) {
        CompoundTag tag = display.m_20240_(new CompoundTag());
        CompoundTag transformation = tag.m_128469_("transformation");
        transformation.m_128365_("scale", floatList(scale, scale, scale));
        tag.m_128365_("transformation", transformation);
        display.m_20258_(tag);
    }

    private static ListTag floatList(float... values) {
        ListTag list = new ListTag();
        for (float value : values) {
            list.add(FloatTag.m_128566_(value));
        }
        return list;
    }
}
