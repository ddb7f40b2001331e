package app.arena;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the HUD text segments: an optional count line, the colored name, health, and an
 * optional extra value.
 */
public final class HudLines {

	private HudLines() {}

	public static final String FONT = "streamhost_plantilla:iconos";
	public static final String ICON_FIRST = "\ue001";
	public static final String HEART = "\u2764";
	public static final String ICON_SECOND = "\ue034";

	/** Name colors, chosen by the hash of the id. */
	public static final List<String> COLORS = List.of(
			"aqua", "green", "gold", "light_purple", "white", "gray");

	/** The name color for an id; the same id always gets the same color. */
	public static String colorFor(String id) {
		// String.valueOf turns a null id into "null"; floorMod keeps the index in 0 to 5 for
		// negative hashes.
		return COLORS.get(Math.floorMod(String.valueOf(id).hashCode(), COLORS.size()));
	}

	/** The segments for one entry; team overrides the id-based color when not null. */
	public static List<HudSegment> buildLines(String id, String nick, String team, int interactions, int hp, int absorption) {
		List<HudSegment> icons = new ArrayList<>();
		// The count line appears only for a positive count.
		if (interactions > 0) {
			icons.add(HudSegment.withIcon(ICON_FIRST, "white"));
			icons.add(HudSegment.plain(" " + interactions, "gold"));
			icons.add(HudSegment.newline());
		}
		// A non-null team is used directly as the color name.
		icons.add(HudSegment.plain(nick, team == null ? colorFor(id) : team));
		icons.add(HudSegment.newline());
		icons.add(HudSegment.plain(HEART, "red"));
		// Negative health is shown as 0.
		icons.add(HudSegment.plain(" " + Math.max(0, hp), "white"));
		// The absorption segments appear only for a positive value.
		if (absorption > 0) {
			icons.add(HudSegment.plain("  ", "gray"));
			icons.add(HudSegment.withIcon(ICON_SECOND, "white"));
			icons.add(HudSegment.plain(" " + absorption, "gray"));
		}
		return icons;
	}
}
