package app.arena;

/** One HUD text segment: its text, a color name, and an icon flag. */
public record HudSegment(String text, String color, boolean icon) {

	public static HudSegment plain(String text, String color) {
		return new HudSegment(text, color, false);
	}

	/** A segment flagged as an icon. */
	public static HudSegment withIcon(String text, String color) {
		return new HudSegment(text, color, true);
	}

	public static HudSegment newline() {
		// A line break as its own segment, white and not an icon.
		return new HudSegment("\n", "white", false);
	}
}
