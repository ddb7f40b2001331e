/*
 * Holds an ARGB image as a row-major int array and paints into it. Solid rectangles overwrite
 * pixels, while shaded rectangles and drawn images blend over what is there through
 * ModelRasterizer.blend. All drawing clips to the canvas, so out-of-range coordinates are skipped
 * rather than throwing.
 */
package oneblock;

import java.util.Arrays;

/** Un lienzo de pixeles ARGB en memoria, para pintar texturas de la tienda. */
final class PixelCanvas {
    /** Opacidad de un pixel dentro de un rectangulo, con x e y de 0 a 1 dentro de el. */
    @FunctionalInterface
    interface Shade {
        double at(double x, double y);
    }

    final int width;
    final int height;
    final int[] pixels;

    PixelCanvas(int width, int height) {
        this.width = width;
        this.height = height;
        // Pixel (x, y) lives at y * width + x, and a new canvas is all zeros.
        this.pixels = new int[width * height];
    }

    /** Todo transparente. */
    void clear() {
        Arrays.fill(pixels, 0);
    }

    /** Rellena el rectangulo con el color; lo que cae fuera del lienzo se ignora. */
    void fillRect(int x, int y, int w, int h, int argb) {
        int x0 = Math.max(0, x);
        int y0 = Math.max(0, y);
        int x1 = Math.min(width, x + w);
        int y1 = Math.min(height, y + h);
        for (int py = y0; py < y1; py++) {
            // The Math.max guard keeps the end index from falling below the start when the
            // rectangle lies wholly left of the canvas, where Arrays.fill would otherwise throw.
            Arrays.fill(pixels, py * width + x0, Math.max(py * width + x0, py * width + x1), argb);
        }
    }

    void fill(int x, int y, int w, int h, int argb) {
        fillRect(x, y, w, h, argb);
    }

    /** Mezcla el color sobre lo pintado, con la opacidad que da {@code shade} en cada punto. */
    void fillShaded(int x, int y, int w, int h, int argb, Shade shade) {
        for (int py = Math.max(0, y); py < Math.min(height, y + h); py++) {
            for (int px = Math.max(0, x); px < Math.min(width, x + w); px++) {
                // Opacity is the shade value at the pixel centre, scaled by the colour's own alpha
                // and clamped to 0..1. Example: shade 0.5 with alpha 0xFF gives 0.5, which becomes
                // a source alpha of 128.
                double alpha = Math.max(0.0, Math.min(1.0,
                        shade.at((px - x + 0.5) / w, (py - y + 0.5) / h) * (argb >>> 24) / 255.0));
                pixels[py * width + px] = ModelRasterizer.blend(pixels[py * width + px],
                        (int) Math.round(alpha * 255) << 24 | (argb & 0xFFFFFF));
            }
        }
    }

    void fillScaled(int x, int y, int w, int h, int argb, Shade shade) {
        fillShaded(x, y, w, h, argb, shade);
    }

    /** Copia otro lienzo en (x, y), respetando su transparencia. */
    void drawImage(PixelCanvas image, int x, int y) {
        for (int iy = 0; iy < image.height; iy++) {
            for (int ix = 0; ix < image.width; ix++) {
                int px = x + ix;
                int py = y + iy;
                int src = image.pixels[iy * image.width + ix];
                // Pixels that land outside the canvas are skipped one by one, so an image may hang
                // over any edge.
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    pixels[py * width + px] = ModelRasterizer.blend(pixels[py * width + px], src);
                }
            }
        }
    }
}
