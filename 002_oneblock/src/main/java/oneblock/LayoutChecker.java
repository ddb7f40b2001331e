package oneblock;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** El medidor de espacio de las tiendas: anota las cajas que se dibujan y avisa al log
 * (tag «medidor») cuando dos se pisan o alguna se sale de su lista o de la tienda. */
final class LayoutChecker {
    private static final float MAX_WIDTH = 912.0F;
    private static final float TOLERANCE = 1f;

    record Box(String label, float x, float y, float width, float height) {}

    static boolean enabled;
    static String context = "";     // qué tienda se arma; va en cada reporte

    private static final List<Box> boxes = new ArrayList<>();
    private static final Set<String> reported = new HashSet<>();
    private static String section = "";
    private static int reportCount;

    private LayoutChecker() {}

    /** Las cajas con esta etiqueta no se miden. */
    static void setSection(String name) { section = name; }

    /** Anota una caja, recortada en vertical a la region de su lista si la hay. */
    static void addBox(String label, float x, float y, float width, float height,
                       int[] listRegion) {
        // Blank labels and the label equal to the current section are never recorded or checked.
        if (label.isBlank() || label.equals(section)) return;
        float top = y, bottom = y + height;
        if (listRegion != null) {
            // A box entirely above or below the list region is dropped. A partial box is clipped:
            // with region y 100 and height 50, a box at y 90 with height 20 is stored as 100..110.
            if (y >= listRegion[1] + listRegion[3] || y + height <= listRegion[1]) return;
            top = Math.max(top, listRegion[1]);
            bottom = Math.min(bottom, listRegion[1] + listRegion[3]);
            // Horizontal overrun of the list allows 1 px either side; the store bounds at 373
            // allow none.
            if (x < listRegion[0] - TOLERANCE || x + width > listRegion[0] + listRegion[2] + TOLERANCE)
                report("se sale de su lista", label, "");
        }
        if (x < 0 || x + width > MAX_WIDTH) report("se sale de la tienda", label, "");
        boxes.add(new Box(label, x, top, x + width - x, bottom - top));
    }

    /** Avisa de un párrafo sin espacio. */
    static void checkParagraph(String label) {
        report("p\u00e1rrafo sin espacio", label, "");
    }

    /** Compara todas las cajas anotadas entre sí y luego las descarta. */
    static void checkOverlaps() {
        for (int i = 0; i < boxes.size(); i++) {
            for (int j = i + 1; j < boxes.size(); j++) {
                Box box = boxes.get(i), other = boxes.get(j);
                float overlapX = Math.min(box.x() + box.width(), other.x() + other.width())
                        - Math.max(box.x(), other.x());
                float overlapY = Math.min(box.y() + box.height(), other.y() + other.height())
                        - Math.max(box.y(), other.y());
                // Both overlaps must exceed 1 px, so touching boxes or boxes sharing a single
                // pixel are not reported.
                if (overlapX > TOLERANCE && overlapY > TOLERANCE) report("choque", box.label(), other.label());
            }
        }
        // Boxes are dropped after every check, but the reported set is kept, so a repeated problem
        // is logged only once.
        boxes.clear();
    }

    static int getReportCount() { return reportCount; }

    // Cada aviso distinto se registra una sola vez.
    private static void report(String kind, String first, String second) {
        // The key joins context, kind and both labels; changing context lets the same problem be
        // reported again.
        if (!reported.add(context + kind + first + second)) return;
        reportCount++;
        LogUtils.getLogger().warn("[medidor] {} \u00b7 {} \u00b7 \u00ab{}\u00bb \u00ab{}\u00bb",
                context, kind, first, second);
    }
}
