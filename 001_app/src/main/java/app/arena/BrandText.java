package app.arena;

/**
 * Maquetación compartida de la marca para los carteles de texto del mundo:
 * un glifo de la fuente de la marca seguido del nombre del sitio en blanco.
 */
public final class BrandText {
    public static final String SITE_NAME = "JuegosEnVivo.example";
    public static final String BRAND_GLYPH = "\uE050";
    public static final String BRAND_FONT = "panetonlive_plantilla:marca";

    public static final double TEXT_SCALE = 0.225d;
    public static final double DISPLAY_ASPECT = 2.3333333333333335d;

    private BrandText() {
    }

    /** Componente JSON con el glifo de la marca y el nombre del sitio. */
    public static String brandJson() {
        // The empty root text only carries the two styled parts. The constants go in unescaped, so
        // they must not contain quotes or backslashes.
        return "{\"text\":\"\",\"extra\":[{\"text\":\"" + BRAND_GLYPH
                + "\",\"font\":\"" + BRAND_FONT
                + "\"},{\"text\":\" " + SITE_NAME
                + "\",\"color\":\"white\"}]}";
    }

    /** NBT de un Text Display con la marca. */
    public static String textDisplayCommand(float yawDegrees, float scale, float translationY, String extraTag,
                                            int interpolationTicks) {
        // The JSON is wrapped in single quotes and extraTag in double quotes, so neither may
        // contain its own delimiter.
        return "{id:\"minecraft:text_display\",text:'" + brandJson() + "',alignment:\"center\","
                + "billboard:\"fixed\",Rotation:["
                + yawDegrees
                + "f,0f],"
                + transformationNbt(scale, translationY, interpolationTicks) + ","
                + "background:0,shadow:1b,view_range:4f,line_width:400,"
                + "brightness:{sky:15,block:15},Tags:[\"" + extraTag + "\"]}";
    }

    /** Transformación NBT del display con escala uniforme y desplazamiento vertical. */
    public static String transformationNbt(float scale, float translationY, int interpolationTicks) {
        final String value = Float.toString(scale);
        // Both rotations are the identity quaternion, so orientation comes only from Rotation. One
        // scale value is repeated on all three axes, so 0.225 becomes 0.225f on each.
        return "transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],"
                + "translation:[0f," + translationY + "f,0f],"
                + "scale:[" + value + "f," + value + "f," + value + "f]},"
                + "interpolation_duration:" + interpolationTicks + ",start_interpolation:0";
    }
}
