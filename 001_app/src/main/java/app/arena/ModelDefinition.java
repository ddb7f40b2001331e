/*
 * Immutable records describe models built from textured boxes, and static factories build them.
 * texture prefixes a path, the cuboid factories fill in default inflate, transforms and tint, and
 * the list helpers join cuboids into a Model that ShadowRenderer rasterizes.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

public final class ModelDefinition {

    private ModelDefinition() {}

    /**
     * As an int, -1 has all four bytes at 255, so blendScaled, multiplying each channel by a NONE
     * tint channel over 255, leaves the colour unchanged.
     */
    public static final int NONE = -1;

    public record TextureRef(String path, int width, int height) {}

    public record Transform(float translateX, float translateY, float translateZ,
                            float rotateX, float rotateY, float rotateZ) {}

    public record Cuboid(TextureRef texture, int textureU, int textureV,
                         float x, float y, float z,
                         int sizeX, int sizeY, int sizeZ,
                         float inflate,
                         List<Transform> transforms, int tint) {}

    public record Model(List<Cuboid> cuboids, String texturePath) {}

    public static TextureRef texture(String path, int width, int height) {
        // e.g. "entity/box.png" becomes "minecraft:textures/entity/box.png"; width and height are
        // the units the cuboid UV numbers count in.
        return new TextureRef("minecraft:textures/" + path, width, height);
    }

    public static Cuboid cuboid(TextureRef texture, int textureU, int textureV,
                                float x, float y, float z, int sizeX, int sizeY, int sizeZ,
                                float inflate) {
        return new Cuboid(texture, textureU, textureV, x, y, z, sizeX, sizeY, sizeZ, inflate, List.of(), NONE);
    }

    public static Cuboid cuboidWithTransforms(TextureRef texture, int textureU, int textureV,
                                              float x, float y, float z, int sizeX, int sizeY, int sizeZ,
                                              Transform... transforms) {
        return new Cuboid(texture, textureU, textureV, x, y, z, sizeX, sizeY, sizeZ, 0f, List.of(transforms), NONE);
    }

    public static Cuboid cuboidUv(TextureRef texture, int originU, int originV,
                                  int width, int height, int tint) {
        // With depth 0, every face whose span uses sizeZ is dropped in buildQuads and the back
        // face fails its facing test, leaving one front face that maps the width by height
        // rectangle at the UV origin.
        return new Cuboid(texture, originU, originV, 0f, 0f, 0f, width, height, 0, 0f, List.of(), tint);
    }

    public static Model singleBox(TextureRef texture) {
        return new Model(List.of(cuboidUv(texture, 0, 0, texture.width(), texture.height(), NONE)), null);
    }

    public static List<Cuboid> headCuboids(TextureRef texture, float inflate) {
        // The second box sits at UV (32, 0) and is inflated 0.5 more, so it wraps the first as an
        // outer layer.
        return List.of(
            cuboid(texture, 0, 0, -4, -8, -4, 8, 8, 8, inflate),
            cuboid(texture, 32, 0, -4, -8, -4, 8, 8, 8, inflate + 0.5f)
        );
    }

    @SafeVarargs
    public static List<Cuboid> concatCuboids(List<Cuboid> base, List<Cuboid>... more) {
        // Returns a new mutable list holding base first and then each extra list in order, with
        // duplicates kept.
        List<Cuboid> all = new ArrayList<>(base);
        for (List<Cuboid> cuboidList : more) all.addAll(cuboidList);
        return all;
    }

    public static Model modelOf(List<Cuboid> cuboids) {
        // List.copyOf takes a snapshot and throws on null elements; with texturePath null,
        // renderShadow has no other key to fall back to.
        return new Model(List.copyOf(cuboids), null);
    }
}
