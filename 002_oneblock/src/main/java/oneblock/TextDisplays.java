/*
 * Creates text display entities marked with TAG and updates them by rewriting their saved tag
 * data. applyText sets the text and its look, setOffset moves the text vertically, and
 * buildColoredText assembles the colored component to show. Both updaters read the entity's
 * current tag first and return false when nothing would change.
 */
package oneblock;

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

public final class TextDisplays {
	public static final String TAG = "panetonlive_placa";

	private TextDisplays() {
	}

	public static Display.TextDisplay createTextDisplay(ServerLevel level) {
		Display.TextDisplay display = new Display.TextDisplay(EntityType.f_268607_, level);
		display.m_20049_(TAG);
		display.m_20242_(true);
		display.m_20331_(true);
		return display;
	}

	public record DisplayStyle(String billboard, int lineWidth, float width, float height, boolean shadow,
			float viewRange) {
		public static final DisplayStyle DEFAULT = new DisplayStyle("center", 280, 3.35F, 1.15F, false, 96.0F);

		public String getBillboard() {
			return this.billboard;
		}

		public int getLineWidth() {
			return this.lineWidth;
		}

		public float getWidth() {
			return this.width;
		}

		public float getHeight() {
			return this.height;
		}

		public boolean isShadow() {
			return this.shadow;
		}

		public float getViewRange() {
			return this.viewRange;
		}
	}

	public static boolean applyText(Display.TextDisplay display, Component text, DisplayStyle style) {
		CompoundTag tag = display.m_20240_(new CompoundTag());
		String json = Component.Serializer.m_130703_(text);
		// Only the serialized text and the billboard decide whether to rewrite; if both already
		// match, the other style fields stay as stored.
		if (json.equals(tag.m_128461_("text")) && style.getBillboard().equals(tag.m_128461_("billboard"))) {
			return false;
		}
		tag.m_128359_("text", json);
		tag.m_128359_("billboard", style.getBillboard());
		// Alignment, background, opacity and see_through are fixed here rather than taken from the
		// style.
		tag.m_128359_("alignment", "center");
		tag.m_128350_("view_range", style.getViewRange());
		tag.m_128405_("line_width", style.getLineWidth());
		tag.m_128344_("text_opacity", (byte) -1);
		tag.m_128405_("background", 0);
		tag.m_128379_("shadow", style.isShadow());
		tag.m_128379_("see_through", false);
		tag.m_128379_("default_background", false);
		tag.m_128350_("width", style.getWidth());
		tag.m_128350_("height", style.getHeight());
		display.m_20258_(tag);
		return true;
	}

	public static boolean setOffset(Display.TextDisplay display, float localY) {
		CompoundTag tag = display.m_20240_(new CompoundTag());
		CompoundTag transform = tag.m_128469_("transformation");
		ListTag translation = transform.m_128437_("translation", 5);
		// The stored Y is the second translation value, or 0 when there is none. A difference
		// under 0.001 counts as equal, so stored 1.2 and requested 1.2004 returns false.
		float current = translation.size() > 1 ? translation.m_128775_(1) : 0.0F;
		if (Math.abs(current - localY) < 0.001F) {
			return false;
		}
		// The new translation keeps only Y; X and Z are set to 0.
		transform.m_128365_("translation", toFloatList(0.0F, localY, 0.0F));
		// Missing scale and rotations are filled with identity values, 1,1,1 and the quaternion
		// 0,0,0,1, so the transformation holds all four parts.
		if (!transform.m_128441_("scale")) {
			transform.m_128365_("scale", toFloatList(1.0F, 1.0F, 1.0F));
		}
		if (!transform.m_128441_("left_rotation")) {
			transform.m_128365_("left_rotation", toFloatList(0.0F, 0.0F, 0.0F, 1.0F));
		}
		if (!transform.m_128441_("right_rotation")) {
			transform.m_128365_("right_rotation", toFloatList(0.0F, 0.0F, 0.0F, 1.0F));
		}
		tag.m_128365_("transformation", transform);
		display.m_20258_(tag);
		return true;
	}

	public static Component buildColoredText(List<TextSegment> segments) {
		MutableComponent text = Component.m_237119_();
		ResourceLocation font = ResourceLocation.m_135820_("panetonlive_plantilla:iconos");
		for (TextSegment segment : segments) {
			// Each segment gets its own color, and icon segments also switch to the
			// panetonlive_plantilla:iconos font; segments are appended in list order.
			Style style = Style.f_131099_.m_131148_(TextColor.m_131268_(segment.color()));
			if (segment.icon()) {
				style = style.m_131150_(font);
			}
			text.m_7220_(Component.m_237113_(segment.text()).m_130948_(style));
		}
		return text;
	}

	private static ListTag toFloatList(float... values) {
		ListTag list = new ListTag();
		for (float value : values) {
			list.add(FloatTag.m_128566_(value));
		}
		return list;
	}
}
