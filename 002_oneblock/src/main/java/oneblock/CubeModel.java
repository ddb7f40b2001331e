package oneblock;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo de cubos para dibujar items sin GPU: una lista de cajas, cada una con su textura, su
 * recorte UV y sus transformaciones.
 */
public final class CubeModel {

    /** Tinte blanco: deja la textura sin cambios. */
    public static final int NO_COLOR = -1;

    private CubeModel() {
    }

    /** Referencia a una textura con el tamano de su espacio UV. */
    public record TextureRef(String path, int width, int height) {
    }

    /**
     * Transformacion de una caja: traslacion y rotaciones en radianes alrededor de X, Y y Z
     * (aplicadas en ese orden, antes de la traslacion).
     */
    public record UvRect(float tx, float ty, float tz, float rx, float ry, float rz) {
    }

    /**
     * Caja con su textura, origen UV (u,v), esquina (x,y,z), tamano w x h x d, inflado,
     * transformaciones y tinte ARGB.
     */
    public record CubeBox(TextureRef texture, int u, int v, float x, float y, float z, int w, int h, int d,
                          float inflate, List<UvRect> transforms, int tint) {
    }

    /** Modelo de varias cajas; label opcional es otra clave a la que recurrir si el render falla. */
    public record PartModel(List<CubeBox> parts, String label) {
    }

    /**
     * path is relative to minecraft:textures/. Width and height give the UV space, which the
     * rasterizer scales to the real bitmap by the width ratio.
     */
    public static TextureRef textureRef(String path, int pngWidth, int pngHeight) {
        return new TextureRef("minecraft:textures/" + path, pngWidth, pngHeight);
    }

    /** Caja inflada, sin transformaciones ni tinte. */
    public static CubeBox cube(TextureRef texture, int u, int v, float x, float y, float z, int w, int h,
                               int d, float inflate) {
        // NO_COLOR is all bits set, so modulate leaves the texture colors unchanged.
        return new CubeBox(texture, u, v, x, y, z, w, h, d, inflate, List.of(), NO_COLOR);
    }

    public static CubeBox cubeWithUv(TextureRef texture, int u, int v, float x, float y, float z,
                                     int w, int h, int d, UvRect... transforms) {
        return new CubeBox(texture, u, v, x, y, z, w, h, d, 0f, List.of(transforms), NO_COLOR);
    }

    /** Caja plana de profundidad cero en el origen, con tinte. */
    public static CubeBox cubeAtUv(TextureRef texture, int u, int v, int w, int h, int color) {
        // With depth zero, the rasterizer keeps only the front and back faces.
        return new CubeBox(texture, u, v, 0f, 0f, 0f, w, h, 0, 0f, List.of(), color);
    }

    /** La textura entera como un plano. */
    public static PartModel singleBox(TextureRef texture) {
        // A null label means no retry under another key.
        return new PartModel(List.of(cubeAtUv(texture, 0, 0, texture.width(), texture.height(), NO_COLOR)), null);
    }

    /** Cabeza y capa de una skin; la capa se infla 0.5 mas que la cabeza. */
    public static List<CubeBox> headWithOverlay(TextureRef skinTexture, float inflate) {
        // The second box reads UV from (32, 0) and is 0.5 larger on each side so it draws outside
        // the head. Both span x and z from -4 to 4, and y from -8 to 0.
        return List.of(cube(skinTexture, 0, 0, -4, -8, -4, 8, 8, 8, inflate),
                cube(skinTexture, 32, 0, -4, -8, -4, 8, 8, 8, inflate + 0.5f));
    }

    /** Modelo con una copia de las partes y sin etiqueta. */
    public static PartModel partOf(List<CubeBox> parts) {
        // List.copyOf makes the parts immutable and rejects null entries.
        return new PartModel(List.copyOf(parts), null);
    }

    @SafeVarargs
    public static List<CubeBox> concat(List<CubeBox> first, List<CubeBox>... more) {
        // Returns a new mutable list; the inputs are not changed.
        List<CubeBox> all = new ArrayList<>(first);
        for (List<CubeBox> extra : more)
            all.addAll(extra);
        return all;
    }
}
