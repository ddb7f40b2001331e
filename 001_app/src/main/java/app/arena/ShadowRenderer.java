/*
 * Rasterizes a box model in software into a square ARGB pixel array. renderShadow looks a model up
 * by key and, if it cannot be drawn, retries with the model's texturePath key. renderModel turns
 * cuboids into front-facing quads, sorts them far to near, fits their oblique projection into the
 * square with a margin and paints them at twice the size. It then averages back down and, in
 * RELIEVE mode, lays a drop shadow under the result.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public final class ShadowRenderer {
    /**
     * Quads are painted onto a grid SUPERSAMPLE times wider, then each SUPERSAMPLE by SUPERSAMPLE
     * block is averaged into one output pixel.
     */
    static final int SUPERSAMPLE = 2;
    /**
     * Margin on each side; the 0.94 in renderModel is 1 minus twice this ratio.
     */
    static final double MARGIN_RATIO = 0.03;
    /**
     * Shadow offset in output pixels, at least 1: outputSize 64 gives round(2.88) = 3.
     */
    static final double SHADOW_RATIO = 0.045;
    /**
     * A fully opaque pixel casts a shadow with alpha 120; partial alphas scale down from that.
     */
    static final int MAX_SHADOW_ALPHA = 120;

    private ShadowRenderer() {}

    public record ShadowImage(int width, int height, int[] pixels) {}

    /**
     * offsetX and offsetY shear depth into screen x and y; FRENTE has no shear and no shadow,
     * RELIEVE shears and draws the shadow.
     */
    public enum ShadowMode {
        FRENTE(0.0, 0.0, false),
        RELIEVE(0.30, 0.22, true);

        final double offsetX;
        final double offsetY;
        final boolean sombra;

        ShadowMode(double offsetX, double offsetY, boolean sombra) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.sombra = sombra;
        }
    }

    public static int[] renderShadow(String textureKey,
                                     Function<String, ModelDefinition.Model> getModel,
                                     Function<String, ShadowImage> getTexture,
                                     int outputSize,
                                     ShadowMode mode) {
        ModelDefinition.Model model = getModel.apply(textureKey);
        if (model == null) return null;
        int[] pixels = renderModel(model, getTexture, outputSize, mode);
        // A null from renderModel means the first cuboid's texture was missing or no face
        // survived, so the model's own texturePath key, if different, gets a try.
        if (pixels != null) return pixels;
        String innerKey = model.texturePath();
        if (innerKey != null && !innerKey.equals(textureKey)) {
            return renderShadow(innerKey, getModel, getTexture, outputSize, mode);
        }
        return null;
    }

    /**
     * origin and the two edges span a parallelogram after transforms; uOffset, vOffset, uSpan and
     * vSpan give its rectangle in the texture's declared units.
     */
    record ShadowQuad(double[] origin,
                     double[] edgeU,
                     double[] edgeV,
                     double[] normal,
                     ShadowImage image,
                     ModelDefinition.Cuboid cuboid,
                     double uOffset,
                     double vOffset,
                     double uSpan,
                     double vSpan) {
        double depth(ShadowMode mode) {
            double[] c = {
                origin[0] + (edgeU[0] + edgeV[0]) * 0.5,
                origin[1] + (edgeU[1] + edgeV[1]) * 0.5,
                origin[2] + (edgeU[2] + edgeV[2]) * 0.5
            };
            // Dots the centre with (-offsetX, offsetY, 1), the same view direction buildQuads
            // tests normals against, so a larger value is farther from the viewer.
            return -mode.offsetX * c[0] + mode.offsetY * c[1] + c[2];
        }
    }

    public static int[] renderModel(ModelDefinition.Model model,
                                    Function<String, ShadowImage> getTexture,
                                    int outputSize,
                                    ShadowMode mode) {
        List<ShadowQuad> quads = new ArrayList<>();
        for (int i = 0; i < model.cuboids().size(); i++) {
            ModelDefinition.Cuboid cuboid = model.cuboids().get(i);
            ShadowImage img = getTexture.apply(cuboid.texture().path());
            if (img == null || img.width() <= 0 || img.height() <= 0) {
                // A missing first texture abandons the whole model so renderShadow can fall back;
                // later missing textures only drop that cuboid.
                if (i == 0) return null;
                continue;
            }
            quads.addAll(buildQuads(cuboid, img, mode));
        }
        if (quads.isEmpty()) return null;
        // Descending depth paints far quads first, so nearer quads drawn later cover them.
        quads.sort(Comparator.comparingDouble((ShadowQuad q) -> q.depth(mode)).reversed());

        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        // Bounds cover all four projected corners of every quad, so the fit below holds the whole
        // model.
        for (ShadowQuad quad : quads) {
            double[][] corners = {
                quad.origin(),
                vecAdd(quad.origin(), quad.edgeU()),
                vecAdd(quad.origin(), quad.edgeV()),
                vecAdd(vecAdd(quad.origin(), quad.edgeU()), quad.edgeV())
            };
            for (double[] point : corners) {
                minX = Math.min(minX, projectX(point, mode));
                maxX = Math.max(maxX, projectX(point, mode));
                minY = Math.min(minY, projectY(point, mode));
                maxY = Math.max(maxY, projectY(point, mode));
            }
        }

        int shadow = mode.sombra ? Math.max(1, (int) Math.round(outputSize * SHADOW_RATIO)) : 0;
        // For outputSize 64 in RELIEVE: 60.16 - 3 = 57.16 pixels are left for the model.
        double available = (double) outputSize * 0.94 - shadow;
        // The larger of the two extents sets one scale for both axes, keeping proportions; the
        // 1e-6 floor avoids dividing by zero when every point projects to one spot.
        double scale = available / Math.max(1e-6, Math.max(maxX - minX, maxY - minY));
        // The margin plus half the unused space centres the shorter side inside the available
        // square.
        double offsetX = outputSize * MARGIN_RATIO + (available - (maxX - minX) * scale) / 2.0;
        double offsetY = outputSize * MARGIN_RATIO + (available - (maxY - minY) * scale) / 2.0;

        int hiRes = outputSize * SUPERSAMPLE;
        int[] frame = new int[hiRes * hiRes];
        double hiScale = scale * SUPERSAMPLE;
        for (ShadowQuad quad : quads) {
            double sx = (projectX(quad.origin(), mode) - minX) * hiScale + offsetX * SUPERSAMPLE;
            double sy = (projectY(quad.origin(), mode) - minY) * hiScale + offsetY * SUPERSAMPLE;
            double ux = (projectX(vecAdd(quad.origin(), quad.edgeU()), mode) - projectX(quad.origin(), mode)) * hiScale;
            double uy = (projectY(vecAdd(quad.origin(), quad.edgeU()), mode) - projectY(quad.origin(), mode)) * hiScale;
            double vx = (projectX(vecAdd(quad.origin(), quad.edgeV()), mode) - projectX(quad.origin(), mode)) * hiScale;
            double vy = (projectY(vecAdd(quad.origin(), quad.edgeV()), mode) - projectY(quad.origin(), mode)) * hiScale;
            double determinant = ux * vy - uy * vx;
            // A near-zero determinant means the face projects edge-on, and s and t below could not
            // be solved.
            if (Math.abs(determinant) < 1e-9) continue;

            // Each quad only scans its screen bounding box, clamped to the hi-res frame.
            int qx0 = Math.max(0, (int) Math.floor(Math.min(Math.min(sx, sx + ux), Math.min(sx + vx, sx + ux + vx))));
            int qx1 = Math.min(hiRes - 1, (int) Math.ceil(Math.max(Math.max(sx, sx + ux), Math.max(sx + vx, sx + ux + vx))));
            int qy0 = Math.max(0, (int) Math.floor(Math.min(Math.min(sy, sy + uy), Math.min(sy + vy, sy + uy + vy))));
            int qy1 = Math.min(hiRes - 1, (int) Math.ceil(Math.max(Math.max(sy, sy + uy), Math.max(sy + vy, sy + uy + vy))));
            // Shade depends on the transformed normal, so a rotated face gets its light from its
            // new direction.
            double shade = lightFactor(quad.normal());
            // Ratio of loaded image width to declared width, used for both texel coordinates:
            // declared 64 and loaded 128 gives 2.
            double scaleU = (double) quad.image().width() / quad.cuboid().texture().width();
            for (int py = qy0; py <= qy1; py++) {
                for (int px = qx0; px <= qx1; px++) {
                    double calcX = (px + 0.5) - sx;
                    double calcY = (py + 0.5) - sy;
                    // Cramer's rule solves pixel centre = origin + s * U + t * V; both in [0, 1)
                    // means the centre lies inside the face.
                    double s = (calcX * vy - calcY * vx) / determinant;
                    double t = (ux * calcY - uy * calcX) / determinant;
                    if (s < 0 || s >= 1 || t < 0 || t >= 1) continue;
                    int tx = (int) Math.floor((quad.uOffset() + s * quad.uSpan()) * scaleU);
                    int ty = (int) Math.floor((quad.vOffset() + t * quad.vSpan()) * scaleU);
                    if (tx < 0 || ty < 0 || tx >= quad.image().width() || ty >= quad.image().height()) continue;
                    int texel = quad.image().pixels()[ty * quad.image().width() + tx];
                    // Fully transparent texels are skipped so faces painted earlier show through.
                    if ((texel >>> 24) == 0) continue;
                    frame[py * hiRes + px] = blendOver(frame[py * hiRes + px],
                            blendScaled(texel, quad.cuboid().tint(), shade));
                }
            }
        }

        int[] resampled = downsample(frame, hiRes, SUPERSAMPLE);
        // FRENTE returns the averaged image as is; RELIEVE composites it over a shadow.
        if (shadow == 0) return resampled;
        int[] output = new int[outputSize * outputSize];
        for (int y = 0; y < outputSize; y++) {
            for (int x = 0; x < outputSize; x++) {
                int bdAlpha = 0;
                // The shadow pixel at (x, y) copies the alpha of the image pixel shadow steps up
                // and left, so the shadow falls down and right; the top and left strips get none.
                if (x >= shadow && y >= shadow) {
                    int src = resampled[(y - shadow) * outputSize + (x - shadow)];
                    // Black with scaled alpha: an opaque source with alpha 255 gives 255 * 120 /
                    // 255 = 120.
                    bdAlpha = ((src >>> 24) * MAX_SHADOW_ALPHA / 255) << 24;
                }
                // The image is drawn over its own shadow, so the shadow only shows where the image
                // is clear or translucent.
                output[y * outputSize + x] = blendOver(bdAlpha, resampled[y * outputSize + x]);
            }
        }
        return output;
    }

    private static List<ShadowQuad> buildQuads(ModelDefinition.Cuboid c, ShadowImage img, ShadowMode mode) {
        double i = c.inflate();
        // Inflate grows the box by i on every side, but texture spans keep the plain sizes, so an
        // inflated layer stretches the same texels.
        double x0 = c.x() - i, y0 = c.y() - i, z0 = c.z() - i;
        double x1 = c.x() + c.sizeX() + i, y1 = c.y() + c.sizeY() + i, z1 = c.z() + c.sizeZ() + i;
        int u = c.textureU(), v = c.textureV();
        int wx = c.sizeX(), hy = c.sizeY(), dz = c.sizeZ();

        // Faces are cut from the texture in a box unwrap: a strip of height dz at v holds the two
        // y faces, and a strip of height hy at v + dz holds the x faces (width dz) and the z faces
        // (width wx).
        List<ShadowQuad> out = List.of(
            makeQuad(c, img, new double[]{x0, y0, z0}, new double[]{x1 - x0, 0, 0}, new double[]{0, y1 - y0, 0}, new double[]{0, 0, -1}, u + dz, v + dz, wx, hy),
            makeQuad(c, img, new double[]{x0, y0, z1}, new double[]{x1 - x0, 0, 0}, new double[]{0, 0, z0 - z1}, new double[]{0, -1, 0}, u + dz, v, wx, dz),
            makeQuad(c, img, new double[]{x1, y0, z0}, new double[]{0, 0, z1 - z0}, new double[]{0, y1 - y0, 0}, new double[]{1, 0, 0}, u + dz + wx, v + dz, dz, hy),
            makeQuad(c, img, new double[]{x0, y0, z1}, new double[]{0, 0, z0 - z1}, new double[]{0, y1 - y0, 0}, new double[]{-1, 0, 0}, u, v + dz, dz, hy),
            makeQuad(c, img, new double[]{x0, y1, z1}, new double[]{x1 - x0, 0, 0}, new double[]{0, 0, z0 - z1}, new double[]{0, 1, 0}, u + dz + wx, v, wx, dz),
            makeQuad(c, img, new double[]{x1, y0, z1}, new double[]{x0 - x1, 0, 0}, new double[]{0, y1 - y0, 0}, new double[]{0, 0, 1}, u + 2 * dz + wx, v + dz, wx, hy)
        );
        List<ShadowQuad> visible = new ArrayList<>();
        for (ShadowQuad q : out) {
            // Faces with a zero span, such as those using sizeZ on a flat cuboid, are dropped.
            if (q.uSpan() <= 0 || q.vSpan() <= 0) continue;
            // keep only faces turned towards the viewer
            double facing = -mode.offsetX * q.normal()[0] + mode.offsetY * q.normal()[1] + q.normal()[2];
            // A normal opposite the view direction (-offsetX, offsetY, 1) faces the viewer; in
            // FRENTE only normals with negative z pass.
            if (facing < -1e-6) visible.add(q);
        }
        return visible;
    }

    private static ShadowQuad makeQuad(ModelDefinition.Cuboid cuboid, ShadowImage img, double[] origin, double[] edgeU,
                                       double[] edgeV, double[] normal, int uOffset, int vOffset, int uSpan, int vSpan) {
        // Three corners are transformed rather than the edges so translations move the face; edges
        // are rebuilt as differences afterwards.
        double[] corner = origin;
        double[] cornerU = vecAdd(origin, edgeU);
        double[] cornerV = vecAdd(origin, edgeV);
        double[] facing = normal;
        for (ModelDefinition.Transform transform : cuboid.transforms()) {
            corner = transformPoint(transform, corner);
            cornerU = transformPoint(transform, cornerU);
            cornerV = transformPoint(transform, cornerV);
            // The normal is only rotated, since translating a direction would change it.
            facing = rotate(transform, facing);
        }
        return new ShadowQuad(corner, vecSub(cornerU, corner), vecSub(cornerV, corner), facing, img, cuboid,
                uOffset, vOffset, uSpan, vSpan);
    }

    private static double[] transformPoint(ModelDefinition.Transform transform, double[] point) {
        double[] rotated = rotate(transform, point);
        return new double[]{rotated[0] + transform.translateX(), rotated[1] + transform.translateY(),
                rotated[2] + transform.translateZ()};
    }

    // rotates around X, then Y, then Z
    private static double[] rotate(ModelDefinition.Transform transform, double[] point) {
        double x = point[0];
        double y = point[1];
        double z = point[2];
        // Angles go straight into Math.cos and Math.sin, so they are radians.
        double cosX = Math.cos(transform.rotateX());
        double sinX = Math.sin(transform.rotateX());
        double y1 = y * cosX - z * sinX;
        double z1 = y * sinX + z * cosX;
        double cosY = Math.cos(transform.rotateY());
        double sinY = Math.sin(transform.rotateY());
        double x1 = x * cosY + z1 * sinY;
        double z2 = -x * sinY + z1 * cosY;
        double cosZ = Math.cos(transform.rotateZ());
        double sinZ = Math.sin(transform.rotateZ());
        return new double[]{x1 * cosZ - y1 * sinZ, x1 * sinZ + y1 * cosZ, z2};
    }

    private static double projectX(double[] point, ShadowMode mode) {
        // Oblique shear: in RELIEVE, point (0, 0, 10) lands at x 3 and y -2.2.
        return point[0] + mode.offsetX * point[2];
    }

    private static double projectY(double[] point, ShadowMode mode) {
        return point[1] - mode.offsetY * point[2];
    }

    private static double[] vecAdd(double[] a, double[] b) {
        return new double[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    private static double[] vecSub(double[] a, double[] b) {
        return new double[]{a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    // brightness of a face from its normal, clamped to [0.4, 1.2]
    static double lightFactor(double[] normal) {
        // Axis normals give: facing down 1.1, facing z 1.0, facing -x 0.8, facing up 0.7, facing
        // +x 0.68.
        return Math.max(0.4,
                Math.min(1.2,
                1.0 + 0.1 * Math.max(0.0, -normal[1]) - 0.32 * Math.max(0.0, normal[0]) - 0.2 * Math.max(0.0, -normal[0])
                - 0.3 * Math.max(0.0, normal[1])));
    }

    // multiplies the colour channels by the tint and the factor, keeping alpha
    private static int blendScaled(int color, int tint, double factor) {
        int red = (color >> 16 & 0xff) * (tint >> 16 & 0xff) / 255;
        int green = (color >> 8 & 0xff) * (tint >> 8 & 0xff) / 255;
        int blue = (color & 0xff) * (tint & 0xff) / 255;
        // Alpha is kept from color, and each scaled channel is capped at 255 so a factor above 1
        // cannot spill into the next byte: red 240 at 1.1 gives 255.
        return color & ~0xffffff | Math.min(255, (int) Math.round(red * factor)) << 16
                | Math.min(255, (int) Math.round(green * factor)) << 8 | Math.min(255, (int) Math.round(blue * factor));
    }

    // box filter with alpha-weighted colour averaging
    private static int[] downsample(int[] pixels, int size, int factor) {
        int outSize = size / factor;
        int[] out = new int[outSize * outSize];
        for (int y = 0; y < outSize; y++) {
            for (int x = 0; x < outSize; x++) {
                long alphaSum = 0L;
                long redSum = 0L;
                long greenSum = 0L;
                long blueSum = 0L;
                for (int dy = 0; dy < factor; dy++) {
                    for (int dx = 0; dx < factor; dx++) {
                        int pixel = pixels[(y * factor + dy) * size + (x * factor + dx)];
                        int alpha = pixel >>> 24;
                        // Colour is weighted by alpha so clear black pixels do not darken edges:
                        // two opaque white and two clear pixels give alpha 510 / 4 = 127 and red
                        // 255 * 510 / 510 = 255.
                        alphaSum += (long) alpha;
                        redSum += (long) (pixel >> 16 & 0xff) * alpha;
                        greenSum += (long) (pixel >> 8 & 0xff) * alpha;
                        blueSum += (long) (pixel & 0xff) * alpha;
                    }
                }
                // A block with no alpha stays 0, fully transparent.
                if (alphaSum != 0L) {
                    out[y * outSize + x] = (int) (alphaSum / (factor * factor)) << 24 | (int) (redSum / alphaSum) << 16
                            | (int) (greenSum / alphaSum) << 8 | (int) (blueSum / alphaSum);
                }
            }
        }
        return out;
    }

    // draws src over dst (non-premultiplied alpha)
    static int blendOver(int dst, int src) {
        int srcAlpha = src >>> 24;
        // An opaque source or an empty destination returns src unchanged; a clear source returns
        // dst.
        if (srcAlpha != 255 && dst >>> 24 != 0) {
            if (srcAlpha == 0) {
                return dst;
            }
            // The destination keeps the share the source lets through: dst alpha 255 under src
            // alpha 128 gives 255 * 127 / 255 = 127, for a total alpha of 255.
            int dstAlpha = (dst >>> 24) * (255 - srcAlpha) / 255;
            int outAlpha = srcAlpha + dstAlpha;
            return outAlpha << 24 | ((src >> 16 & 0xff) * srcAlpha + (dst >> 16 & 0xff) * dstAlpha) / outAlpha << 16
                    | ((src >> 8 & 0xff) * srcAlpha + (dst >> 8 & 0xff) * dstAlpha) / outAlpha << 8
                    | ((src & 0xff) * srcAlpha + (dst & 0xff) * dstAlpha) / outAlpha;
        }
        return src;
    }
}
