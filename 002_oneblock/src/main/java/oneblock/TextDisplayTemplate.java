package oneblock;

/**
 * Builds the NBT for brand text displays: the brand glyph in the brand font
 * followed by the brand label.
 */
public final class TextDisplayTemplate {
    /** The brand string itself, without the glyph. */
    public static final String brandLabel = "StreamGifts.example";

    /** The brand glyph (U+E050). */
    public static final String brandIcon = "\ue050";

    /** Font carrying the brand glyph. */
    public static final String brandFont = "panetonlive_plantilla:marca";

    /** Text display scale for the brand. */
    public static final double textScale = 0.225;

    /** Layout scale factor (7/3). */
    public static final double layoutScale = 7.0 / 3.0;

    private TextDisplayTemplate() {
    }

    /** Brand text component: the glyph in the brand font, then the white label. */
    public static String brandJson() {
        // The label starts with a space so it sits apart from the glyph. The result is wrapped in
        // single quotes by textDisplayCommand, so the glyph, font and label must not contain a
        // single quote.
        return "{\"text\":\"\",\"extra\":[{\"text\":\"" + brandIcon + "\",\"font\":\"" + brandFont
                + "\"},{\"text\":\" " + brandLabel + "\",\"color\":\"white\"}]}";
    }

    /** Entity NBT for one brand text display at the given yaw and scale. */
    public static String textDisplayCommand(float yaw, float scale, float spawnYOffset, String tag, int interpolationDuration) {
        // Brightness sky 15 and block 15 fixes the text at full light whatever its surroundings.
        // Yaw is the first Rotation entry, and pitch is fixed at 0.
        return "{id:\"minecraft:text_display\",text:'" + brandJson() + "',alignment:\"center\""
                + ",billboard:\"fixed\",Rotation:[" + yaw + "f,0f]," + transformationNbt(scale, spawnYOffset, interpolationDuration)
                + ",background:0,shadow:1b,view_range:4f,line_width:400"
                + ",brightness:{sky:15,block:15},Tags:[\"" + tag + "\"]}";
    }

    /** Transformation block with a uniform scale and a vertical offset. */
    public static String transformationNbt(float scale, float spawnYOffset, int interpolationDuration) {
        // One string is reused for all three axes, so the scale is always uniform.
        String value = Float.toString(scale);
        // Both rotations are the identity quaternion [0,0,0,1], so only the vertical translation
        // and the scale take effect.
        return "transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f]"
                + ",translation:[0f," + spawnYOffset + "f,0f],scale:[" + value + "f," + value + "f," + value + "f]}"
                + ",interpolation_duration:" + interpolationDuration + ",start_interpolation:0";
    }
}
