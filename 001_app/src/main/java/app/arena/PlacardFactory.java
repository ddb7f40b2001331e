/*
 * Builds and restyles the text-display entities used as placards. create only constructs the
 * entity and tags it with TAG, which removeOrphans in PlacardManager relies on; adding it to the
 * level is left to the caller. applyLayout and applyOffset each copy the entity's data into a
 * CompoundTag via m_20240_, edit some keys and write it back through m_20258_. Both return false
 * without writing when the relevant values already match. buildText turns a HudSegment list into
 * one styled component.
 */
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

public final class PlacardFactory {
    /**
     * removeOrphans matches on this string, so placards tagged with a different string are no
     * longer found.
     */
    public static final String TAG = "panetonlive_placa";

    private PlacardFactory() {
    }

    public static Display.TextDisplay create(ServerLevel level) {
        Display.TextDisplay placard = new Display.TextDisplay(EntityType.f_268607_, level);
        placard.m_20049_(TAG);
        placard.m_20242_(true);
        placard.m_20331_(true);
        return placard;
    }

    public record Layout(String billboard, int lineWidth, float width, float height, boolean shadow, float viewRange) {
        /**
         * PlacardManager.show applies this layout to every placard.
         */
        public static final Layout PRESET = new Layout("center", 280, 3.35F, 1.15F, false, 96.0F);
    }

    public static boolean applyLayout(Display.TextDisplay placard, Component text, Layout layout) {
        CompoundTag data = placard.m_20240_(new CompoundTag());
        String serialized = Component.Serializer.m_130703_(text);
        // Only the serialized text and the billboard are compared, so a layout that differs only
        // in size, shadow, line width or view range is not rewritten while those two match.
        if (serialized.equals(data.m_128461_("text")) && layout.billboard().equals(data.m_128461_("billboard"))) return false;
        data.m_128359_("text", serialized);
        data.m_128359_("billboard", layout.billboard());
        data.m_128359_("alignment", "center");
        data.m_128350_("view_range", layout.viewRange());
        data.m_128405_("line_width", layout.lineWidth());
        // Byte -1 is 0xFF, the highest opacity value.
        data.m_128344_("text_opacity", (byte) -1);
        // An ARGB value of 0 has zero alpha.
        data.m_128405_("background", 0);
        data.m_128379_("shadow", layout.shadow());
        data.m_128379_("see_through", false);
        data.m_128379_("default_background", false);
        data.m_128350_("width", layout.width());
        data.m_128350_("height", layout.height());
        placard.m_20258_(data);
        return true;
    }

    /**
     * Fija la traslación vertical de la placa; no hace nada si ya tiene ese valor.
     */
    public static boolean applyOffset(Display.TextDisplay placard, float y) {
        CompoundTag data = placard.m_20240_(new CompoundTag());
        CompoundTag transformation = data.m_128469_("transformation");
        // 5: tipo de etiqueta float
        ListTag translation = transformation.m_128437_("translation", 5);
        // Only Y (index 1) is compared, and a missing or short list counts as 0, so asking for y =
        // 0 on a fresh placard returns false without writing.
        float current = translation.size() > 1 ? translation.m_128775_(1) : 0.0F;
        if (Math.abs(current - y) < 0.001F) return false;
        // X and Z are always reset to 0, so any other translation is discarded.
        transformation.m_128365_("translation", toFloatList(0.0F, y, 0.0F));
        // Identity scale and rotations (quaternion 0,0,0,1) are added only when absent, and
        // existing values are kept.
        if (!transformation.m_128441_("scale")) transformation.m_128365_("scale", toFloatList(1.0F, 1.0F, 1.0F));
        if (!transformation.m_128441_("left_rotation")) transformation.m_128365_("left_rotation", toFloatList(0.0F, 0.0F, 0.0F, 1.0F));
        if (!transformation.m_128441_("right_rotation")) transformation.m_128365_("right_rotation", toFloatList(0.0F, 0.0F, 0.0F, 1.0F));
        data.m_128365_("transformation", transformation);
        placard.m_20258_(data);
        return true;
    }

    /**
     * Each segment becomes one literal child styled with its color, and icon segments also get the
     * icons location through m_131150_. An empty list yields an empty component.
     */
    public static Component buildText(List<HudSegment> segments) {
        MutableComponent out = Component.m_237119_();
        ResourceLocation icons = ResourceLocation.m_135820_("panetonlive_plantilla:iconos");
        for (HudSegment segment : segments) {
            Style style = Style.f_131099_.m_131148_(TextColor.m_131268_(segment.color()));
            if (segment.icon()) style = style.m_131150_(icons);
            out.m_7220_(Component.m_237113_(segment.text()).m_130948_(style));
        }
        return out;
    }

    /**
     * Floats are appended in argument order.
     */
    private static ListTag toFloatList(float... values) {
        ListTag list = new ListTag();
        for (float value : values) list.add(FloatTag.m_128566_(value));
        return list;
    }

}
