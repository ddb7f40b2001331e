package oneblock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Rasterizador de modelos por cubos: dibuja un CubeModel (cuadrilateros de textura con proyeccion
 * oblicua) en un bitmap ARGB de size x size.
 * No usa la pila GPU: recibe sus texturas como bitmaps ya cargados.
 */
public final class ModelRasterizer {

    /** Supersampleo 2x y margen relativo al tamano. */
    static final int SUPERSAMPLE = 2;
    /**
     * The literal 0.94 in renderModel equals 1 - 2 * PADDING, so both must change together.
     */
    static final double PADDING = 0.03;
    /** Desplazamiento relativo y alfa maximo de la sombra. */
    static final double SHADOW_RATIO = 0.045;
    /**
     * Shadow alpha is the silhouette alpha times 120/255, so an opaque pixel casts alpha 120.
     */
    static final int SHADOW_ALPHA_MAX = 120;

    private ModelRasterizer() {
    }

    /**
     * Proyeccion oblicua: cuanto se desplazan x e y por unidad de z, y si se dibuja sombra.
     */
    public enum FaceMode {
        /**
         * With no shift, the backface test keeps only faces with a -z normal, so FRENTE draws just
         * the flat front face.
         */
        FRENTE(0.0, 0.0, false),
        /**
         * The backface test keeps -z, +x and -y normals: the front, one side and the top, since
         * screen y grows downward.
         */
        RELIEVE(0.30, 0.22, true);

        final double shiftX;
        final double shiftY;
        final boolean shadow;

        FaceMode(double shiftX, double shiftY, boolean shadow) {
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            this.shadow = shadow;
        }
    }

    /**
     * Renderiza el modelo de la clave dada, o null si no hay modelo. Si el render falla y el modelo
     * tiene otra etiqueta, se intenta con ella.
     */
    public static int[] renderIcon(String label, Function<String, CubeModel.PartModel> bodies,
            Function<String, Bitmap> images, int size, FaceMode face) {
        CubeModel.PartModel body = bodies.apply(label);
        if (body == null)
            return null;
        int[] pixels = renderModel(body, images, size, face);
        // Retries with the model's own label; a label equal to the requested one is not retried.
        if (pixels == null && body.label() != null && !body.label().equals(label))
            return renderIcon(body.label(), bodies, images, size, face);
        return pixels;
    }

    /** Bitmap ARGB fuente de una textura; pixels[y * width + x]. */
    public record Bitmap(int width, int height, int[] pixels) {
    }

    /**
     * Un cuadrilatero de textura ya transformado: origen, origen + edgeU y origen + edgeV son las
     * esquinas (u=0,v=0), (u=1,v=0) y (u=0,v=1).
     */
    record Quad(double[] origin, double[] edgeU, double[] edgeV, double[] normal,
                Bitmap texture, CubeModel.CubeBox box, double u0, double v0, double du, double dv) {
        /**
         * Depth of the quad center along the viewing direction; larger means farther. It is used
         * only to order quads.
         */
        double projectedDepth(FaceMode face) {
            double[] center = {origin[0] + (edgeU[0] + edgeV[0]) / 2, origin[1] + (edgeU[1] + edgeV[1]) / 2,
                    origin[2] + (edgeU[2] + edgeV[2]) / 2};
            return -face.shiftX * center[0] + face.shiftY * center[1] + center[2];
        }
    }

    public static int[] renderModel(CubeModel.PartModel model, Function<String, Bitmap> images, int size,
            FaceMode face) {
        List<Quad> quads = new ArrayList<>();
        for (int index = 0; index < model.parts().size(); index++) {
            CubeModel.CubeBox part = model.parts().get(index);
            Bitmap texture = images.apply(part.texture().path());
            if (texture == null || texture.width() <= 0 || texture.height() <= 0) {
                // Solo la primera parte es obligatoria; las demas se omiten si falta su textura.
                if (index == 0)
                    return null;
                continue;
            }
            quads.addAll(faceQuads(part, texture, face));
        }
        if (quads.isEmpty())
            return null;

        // Pintor: primero los cuadros mas lejanos (mayor depth).
        quads.sort(Comparator.comparingDouble((Quad quad) -> quad.projectedDepth(face)).reversed());

        // Encuadre: escala comun para ambos ejes, centrando el contorno proyectado.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (Quad quad : quads) {
            for (double[] corner : new double[][]{quad.origin, add(quad.origin, quad.edgeU),
                    add(quad.origin, quad.edgeV), add(add(quad.origin, quad.edgeU), quad.edgeV)}) {
                minX = Math.min(minX, projectX(corner, face));
                maxX = Math.max(maxX, projectX(corner, face));
                minY = Math.min(minY, projectY(corner, face));
                maxY = Math.max(maxY, projectY(corner, face));
            }
        }
        // When shadowed, the offset is at least 1 pixel: size 32 gives round(1.44) = 1, and size
        // 64 gives round(2.88) = 3.
        int shadowOffset = face.shadow ? Math.max(1, (int) Math.round(size * SHADOW_RATIO)) : 0;
        // Lado util: el tamano menos el margen a cada lado.
        double available = size * 0.94 - shadowOffset;
        // One scale for both axes keeps the aspect ratio, so the longer projected side fills
        // available (size 64 with shadow 3 gives 57.16). The 1e-6 floor avoids dividing by zero
        // for a degenerate outline.
        double scale = available / Math.max(1e-6, Math.max(maxX - minX, maxY - minY));
        // Centers the shorter axis inside the padded area.
        double offsetX = size * PADDING + (available - (maxX - minX) * scale) / 2;
        double offsetY = size * PADDING + (available - (maxY - minY) * scale) / 2;

        int scaleFactor = SUPERSAMPLE;
        // Rendering at twice the size and averaging 2x2 blocks in downsample smooths the edges.
        int bigSize = size * scaleFactor;
        int[] buffer = new int[bigSize * bigSize];
        double bigScale = scale * scaleFactor;

        for (Quad quad : quads) {
            // Coordenadas de pantalla r(u,v) = pp0 + u*pu + v*pv (en pixeles grandes).
            double pp0x = (projectX(quad.origin, face) - minX) * bigScale + offsetX * scaleFactor;
            double pp0y = (projectY(quad.origin, face) - minY) * bigScale + offsetY * scaleFactor;
            double pux = (projectX(add(quad.origin, quad.edgeU), face) - projectX(quad.origin, face)) * bigScale;
            double puy = (projectY(add(quad.origin, quad.edgeU), face) - projectY(quad.origin, face)) * bigScale;
            double pvx = (projectX(add(quad.origin, quad.edgeV), face) - projectX(quad.origin, face)) * bigScale;
            double pvy = (projectY(add(quad.origin, quad.edgeV), face) - projectY(quad.origin, face)) * bigScale;
            // Signed area of the projected parallelogram; both windings work because the inverse
            // below divides by it.
            double det = pux * pvy - puy * pvx;
            if (Math.abs(det) < 1e-9)
                continue; // cara de canto: invisible

            // Caja delimitadora del cuadro, clipeada al canvas.
            int minPx = Math.max(0, (int) Math.floor(Math.min(Math.min(pp0x, pp0x + pux),
                    Math.min(pp0x + pvx, pp0x + pux + pvx))));
            // Bounds round outward and are clipped to the canvas, so parts beyond it are cut off.
            int maxPx = Math.min(bigSize - 1, (int) Math.ceil(Math.max(Math.max(pp0x, pp0x + pux),
                    Math.max(pp0x + pvx, pp0x + pux + pvx))));
            int minPy = Math.max(0, (int) Math.floor(Math.min(Math.min(pp0y, pp0y + puy),
                    Math.min(pp0y + pvy, pp0y + puy + pvy))));
            int maxPy = Math.min(bigSize - 1, (int) Math.ceil(Math.max(Math.max(pp0y, pp0y + puy),
                    Math.max(pp0y + pvy, pp0y + puy + pvy))));

            double light = lightFactor(quad.normal);
            // Both U and V scale by the width ratio: a 16-wide UV space on a 32-pixel bitmap gives
            // 2.
            double textureScale = quad.texture.width() / (double) quad.box.texture().width();

            for (int py = minPy; py <= maxPy; py++) {
                for (int px = minPx; px <= maxPx; px++) {
                    // Samples at the pixel center.
                    double dx = px + 0.5 - pp0x;
                    double dy = py + 0.5 - pp0y;
                    // Solves dx = u*pux + v*pvx and dy = u*puy + v*pvy by Cramer's rule.
                    double localU = (dx * pvy - dy * pvx) / det;
                    double localV = (pux * dy - puy * dx) / det;
                    if (localU < 0 || localU >= 1 || localV < 0 || localV >= 1)
                        continue;

                    // El UV del cubo se escala del tamano declarado al bitmap real.
                    int texelU = (int) Math.floor((quad.u0 + localU * quad.du) * textureScale);
                    int texelV = (int) Math.floor((quad.v0 + localV * quad.dv) * textureScale);
                    // UV outside the bitmap is skipped instead of indexing out of range.
                    if (texelU < 0 || texelV < 0 || texelU >= quad.texture.width() || texelV >= quad.texture.height())
                        continue;
                    int texel = quad.texture.pixels()[texelV * quad.texture.width() + texelU];
                    if ((texel >>> 24) == 0)
                        continue; // texel transparente

                    texel = modulate(texel, quad.box.tint(), light);
                    int index = py * bigSize + px;
                    // Quads arrive farthest first, so nearer faces blend over farther ones.
                    buffer[index] = blend(buffer[index], texel);
                }
            }
        }

        int[] image = downsample(buffer, bigSize, scaleFactor);
        if (shadowOffset == 0)
            return image;

        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int shadow = 0;
                // The shadow is the image's own alpha, shifted down and right by shadowOffset,
                // drawn black beneath it; the top and left bands of that width get none.
                if (x >= shadowOffset && y >= shadowOffset) {
                    int source = image[(y - shadowOffset) * size + (x - shadowOffset)];
                    shadow = ((source >>> 24) * SHADOW_ALPHA_MAX / 255) << 24;
                }
                pixels[y * size + x] = blend(shadow, image[y * size + x]);
            }
        }
        return pixels;
    }

    /** Los seis cuadrilateros de la caja box, ya transformados, con backface cull. */
    private static List<Quad> faceQuads(CubeModel.CubeBox box, Bitmap texture, FaceMode face) {
        // Inflate grows the box on every side while the UV rectangles keep w, h and d, so the
        // texture stretches over the larger faces.
        double grow = box.inflate();
        double minX = box.x() - grow;
        double minY = box.y() - grow;
        double minZ = box.z() - grow;
        double maxX = box.x() + box.w() + grow;
        double maxY = box.y() + box.h() + grow;
        double maxZ = box.z() + box.d() + grow;
        // UV net: the w x d top and bottom strips sit at v, and the side faces sit in a row at v +
        // d starting at u, with widths d, w, d, w.
        int u = box.u();
        int v = box.v();
        int w = box.w();
        int h = box.h();
        int d = box.d();

        // {origen, vector-u, vector-v, normal} por cara, con su recorte UV.
        List<Quad> raw = List.of(
                makeQuad(box, texture, new double[]{minX, minY, minZ}, new double[]{maxX - minX, 0, 0},
                        new double[]{0, maxY - minY, 0}, new double[]{0, 0, -1}, u + d, v + d, w, h),
                makeQuad(box, texture, new double[]{minX, minY, maxZ}, new double[]{maxX - minX, 0, 0},
                        new double[]{0, 0, minZ - maxZ}, new double[]{0, -1, 0}, u + d, v, w, d),
                makeQuad(box, texture, new double[]{maxX, minY, minZ}, new double[]{0, 0, maxZ - minZ},
                        new double[]{0, maxY - minY, 0}, new double[]{1, 0, 0}, u + d + w, v + d, d, h),
                makeQuad(box, texture, new double[]{minX, minY, maxZ}, new double[]{0, 0, minZ - maxZ},
                        new double[]{0, maxY - minY, 0}, new double[]{-1, 0, 0}, u, v + d, d, h),
                makeQuad(box, texture, new double[]{minX, maxY, maxZ}, new double[]{maxX - minX, 0, 0},
                        new double[]{0, 0, minZ - maxZ}, new double[]{0, 1, 0}, u + d + w, v, w, d),
                makeQuad(box, texture, new double[]{maxX, minY, maxZ}, new double[]{minX - maxX, 0, 0},
                        new double[]{0, maxY - minY, 0}, new double[]{0, 0, 1}, u + d + w + d, v + d, w, h));

        List<Quad> visible = new ArrayList<>();
        // A flat box (d = 0, as from cubeAtUv) keeps only its two w x h faces, because the others
        // have zero UV width or height.
        for (Quad quad : raw) {
            // Caras con recorte UV vacio no se dibujan.
            if (quad.du <= 0 || quad.dv <= 0)
                continue;
            // Backface cull: solo quedan las caras que miran a la camara.
            if (-face.shiftX * quad.normal[0] + face.shiftY * quad.normal[1] + quad.normal[2] < -1e-6)
                visible.add(quad);
        }
        return visible;
    }

    /** Aplica las transformaciones de la caja a la esquina, los ejes y la normal. */
    private static Quad makeQuad(CubeModel.CubeBox box, Bitmap texture, double[] origin, double[] edgeU,
            double[] edgeV, double[] normal, int u0, int v0, int du, int dv) {
        double[] point = origin;
        double[] pointU = add(origin, edgeU);
        double[] pointV = add(origin, edgeV);
        double[] dir = normal;
        // Transforms apply in list order. The normal is only rotated, and edges are rebuilt as
        // differences of transformed points so translation cancels.
        for (CubeModel.UvRect transform : box.transforms()) {
            point = transform(transform, point);
            pointU = transform(transform, pointU);
            pointV = transform(transform, pointV);
            dir = rotate(transform, dir);
        }
        return new Quad(point, subtract(pointU, point), subtract(pointV, point), dir,
                texture, box, u0, v0, du, dv);
    }

    /** Rotacion y luego traslacion. */
    private static double[] transform(CubeModel.UvRect transform, double[] point) {
        double[] rotated = rotate(transform, point);
        return new double[]{rotated[0] + transform.tx(), rotated[1] + transform.ty(), rotated[2] + transform.tz()};
    }

    /**
     * Rotates about X, then Y, then Z, with angles in radians.
     */
    private static double[] rotate(CubeModel.UvRect transform, double[] point) {
        double x = point[0];
        double y = point[1];
        double z = point[2];
        // Rotacion X.
        double cos = Math.cos(transform.rx());
        double sin = Math.sin(transform.rx());
        double yx = y * cos - z * sin;
        double zx = y * sin + z * cos;
        // Rotacion Y.
        cos = Math.cos(transform.ry());
        sin = Math.sin(transform.ry());
        double xy = x * cos + zx * sin;
        double zy = -x * sin + zx * cos;
        // Rotacion Z.
        cos = Math.cos(transform.rz());
        sin = Math.sin(transform.rz());
        return new double[]{xy * cos - yx * sin, xy * sin + yx * cos, zy};
    }

    /**
     * Depth shifts x by shiftX and y by -shiftY; in RELIEVE a point at z = 10 moves 3 right and
     * 2.2 up.
     */
    private static double projectX(double[] point, FaceMode face) {
        return point[0] + face.shiftX * point[2];
    }

    private static double projectY(double[] point, FaceMode face) {
        return point[1] - face.shiftY * point[2];
    }

    private static double[] add(double[] a, double[] b) {
        return new double[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    private static double[] subtract(double[] a, double[] b) {
        return new double[]{a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    /** Luz direccional fija segun la normal: la cara -y se aclara, las laterales y la +y se oscurecen. */
    static double lightFactor(double[] normal) {
        // Examples: the top normal (0, -1, 0) gives 1.10, +x gives 0.68, -x gives 0.80 and the
        // front gives 1.0; the result is clamped to [0.40, 1.20].
        double neutral = 1.0;
        double top = 0.10 * Math.max(0, -normal[1]);
        double left = 0.32 * Math.max(0, normal[0]);
        double right = 0.20 * Math.max(0, -normal[0]);
        double bottom = 0.30 * Math.max(0, normal[1]);
        return Math.max(0.40, Math.min(1.20, neutral + top - left - right - bottom));
    }

    private static int modulate(int texel, int tint, double light) {
        // Each channel is scaled by tint/255, so NO_COLOR leaves it unchanged. Alpha comes from
        // the texel only, and light above 1 is clamped at 255.
        int r = ((texel >> 16) & 0xFF) * ((tint >> 16) & 0xFF) / 255;
        int g = ((texel >> 8) & 0xFF) * ((tint >> 8) & 0xFF) / 255;
        int b = (texel & 0xFF) * (tint & 0xFF) / 255;
        return (texel & 0xFF000000) | (Math.min(255, (int) Math.round(r * light)) << 16)
                | (Math.min(255, (int) Math.round(g * light)) << 8)
                | Math.min(255, (int) Math.round(b * light));
    }

    /** Alfa ponderado por cobertura: evita que las orillas transparentes arrastren color negro. */
    private static int[] downsample(int[] source, int sourceSize, int ratio) {
        int size = sourceSize / ratio;
        int[] target = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Two opaque red samples and two transparent black ones give alpha 510 / 4 = 127
                // and pure red, not a darkened red.
                long alphaSum = 0;
                long red = 0;
                long green = 0;
                long blue = 0;
                for (int sy = 0; sy < ratio; sy++) {
                    for (int sx = 0; sx < ratio; sx++) {
                        int texel = source[(y * ratio + sy) * sourceSize + x * ratio + sx];
                        int alpha = texel >>> 24;
                        alphaSum += alpha;
                        red += alpha * ((texel >> 16) & 0xFF);
                        green += alpha * ((texel >> 8) & 0xFF);
                        blue += alpha * (texel & 0xFF);
                    }
                }
                // Blocks with no coverage stay fully transparent, at 0.
                if (alphaSum != 0)
                    target[y * size + x] = (int) (alphaSum / (ratio * ratio)) << 24
                            | (int) (red / alphaSum) << 16 | (int) (green / alphaSum) << 8 | (int) (blue / alphaSum);
            }
        }
        return target;
    }

    /**
     * Source-over de un pixel sobre otro. Los rellenos opacos no pagan la mezcla;
     * el resto promedia los canales por alfa para no arrastrar los negros del borde transparente.
     */
    static int blend(int back, int front) {
        int frontAlpha = front >>> 24;
        // Over a fully transparent background the front pixel is returned unchanged, alpha
        // included.
        if (frontAlpha == 255 || (back >>> 24) == 0)
            return front;
        if (frontAlpha == 0)
            return back;
        // outAlpha is positive here because frontAlpha is at least 1.
        int backAlpha = (back >>> 24) * (255 - frontAlpha) / 255;
        int outAlpha = frontAlpha + backAlpha;
        int red = ((((front >> 16) & 0xFF) * frontAlpha + ((back >> 16) & 0xFF) * backAlpha) / outAlpha);
        int green = ((((front >> 8) & 0xFF) * frontAlpha + ((back >> 8) & 0xFF) * backAlpha) / outAlpha);
        int blue = (((front & 0xFF) * frontAlpha + (back & 0xFF) * backAlpha) / outAlpha);
        return outAlpha << 24 | red << 16 | green << 8 | blue;
    }
}
