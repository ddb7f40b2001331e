package oneblock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;

/** La maquina de premios: los premios avanzan por el riel y al llegar al final salen
 *  disparados como chispas que caen y se desvanecen. */
final class PrizeMachine {
    // Tamano del panel dibujado, en px.
    private static final int PANEL_W = 252, PANEL_H = 106;
    /**
     * Panel coordinates are screen positions minus this origin; for example, screen x 392 lands on
     * canvas x 14, where the rail is filled.
     */
    private static final int OFFSET_X = 378, OFFSET_Y = 376;   // origen del panel en pantalla
    // Riel de los premios: avanzan hacia la derecha y al pasar el final se disparan.
    private static final int TRACK_START = 416, TRACK_END = 526, TRACK_Y = 447, ITEM_SIZE = 16;
    static final class FlyingItem {
        double x;
        final ItemStack stack;

        FlyingItem(double x, ItemStack stack) {
            this.x = x;
            this.stack = stack;
        }
    }

    // Tiempo total de la corrida repartido entre los premios, con un minimo y un maximo por premio.
    private static final double RUN_TIME = 2600.0, MIN_SPEED = 60, MAX_SPEED = 180;
    /**
     * Derived in start(): each prize's time is RUN_TIME / count, clamped to 60..180, and speed is
     * ITEM_SIZE * BASE_SPEED / that time. With 20 prizes that is 130, so about 2.05 px per frame.
     * With 1 prize it clamps to 180, about 1.48 px; with 100 prizes it clamps to 60, about 4.44
     * px.
     */
    private double scrollSpeed;      // px por frame durante la corrida
    // Chispas: copias del premio que saltan, caen con gravedad y se desvanecen.
    static final class Spark {
        double x;
        double y;
        double velocityX;
        double velocityY;
        double alpha = 1.0;
        final ItemStack stack;

        Spark(double x, double y, double velocityX, double velocityY, ItemStack stack) {
            this.x = x;
            this.y = y;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.stack = stack;
        }
    }
    private static final int SPARK_COUNT = 4;         // chispas por cada premio que termina el riel
    // Vaiven de los destellos sobre las ruedas del riel.
    private static final int[] BOB_X = {0, 2, 0, -2}, BOB_Y = {0, 2, 4, 2};
    // Duracion de un frame de referencia.
    private static final double BASE_SPEED = 16.666666666666668;

    private final List<FlyingItem> items = new ArrayList<>();
    private final List<Spark> sparks = new ArrayList<>();
    private final java.util.Random random = new java.util.Random();
    private Runnable onStart;
    private Runnable onEmpty;
    private double reelOffset, poweredLevel;
    // Tope de la suma de conteos; por encima se escalan en proporcion.
    private static final long MAX_TOTAL_WEIGHT = 40L;
    private boolean running, powered, idle;

    void setIdle(boolean idle) { this.idle = idle; }
    void setPowered(boolean powered) { this.powered = powered; }

    // Escala los conteos para que sumen como mucho unos 40, dejando al menos 1 a cada uno.
    static int[] normalizeWeights(int[] weights) {
        // Summed as long so that many large int weights cannot overflow the total.
        long total = 0;
        for (int weight : weights) total += weight;
        int[] normalized = new int[weights.length];
        for (int i = 0; i < weights.length; i++) {
            // At 40 or less, weights pass through unchanged. Above that, {30, 30, 20} (total 80)
            // becomes {15, 15, 10}. {1, 100} becomes {1, 40}: 0.396 rounds to 0 and is raised to
            // 1, so the sum can go slightly over 40. An empty array returns an empty array.
            normalized[i] = total <= MAX_TOTAL_WEIGHT
                    ? weights[i]
                    : Math.max(1, (int) Math.round(weights[i] * (double) MAX_TOTAL_WEIGHT / total));
        }
        return normalized;
    }

    // Una copia de un solo item por cada unidad del conteo ya escalado.
    static List<ItemStack> expandPrizes(List<ItemStack> prizes) {
        // The value m_41613_ gives for each prize is its weight; the prize list and the counts
        // share indices.
        int[] counts = normalizeWeights(prizes.stream().mapToInt(ItemStack::m_41613_).toArray());
        List<ItemStack> expanded = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) {
            // Every expanded entry is m_255036_(1) on the prize, added counts[i] times in prize
            // order.
            for (int c = 0; c < counts[i]; c++) expanded.add(prizes.get(i).m_255036_(1));
        }
        return expanded;
    }

    /** Arranca la corrida: pone los premios en fila antes del riel y calcula su velocidad. */
    void start(List<ItemStack> prizes, Runnable onStart, Runnable onEmpty) {
        this.onStart = onStart;
        this.onEmpty = onEmpty;
        // Math.max(1, ...) keeps an empty prize list from dividing by zero.
        scrollSpeed = ITEM_SIZE * BASE_SPEED
                / Math.max(MIN_SPEED, Math.min(MAX_SPEED, RUN_TIME / Math.max(1, prizes.size())));
        for (int i = 0; i < prizes.size(); i++) {
            // Prizes start queued behind TRACK_START, 16 px apart (416, 400, 384...). They are
            // only drawn once they reach it, so they enter the rail one after another.
            items.add(new FlyingItem(TRACK_START - i * (double) ITEM_SIZE, prizes.get(i)));
        }
        // start() appends to the existing list; items left from an earlier run stay unless reset()
        // ran first.
        running = true;
    }

    /** Vacia el riel y las chispas y detiene la corrida. */
    void reset() { items.clear(); sparks.clear(); running = false; }

    private void burst(ItemStack stack) {
        // Runs once per prize that reaches the end, not once per run. Items only exist after
        // start() has set onStart, and reset() removes them, so it is set whenever this runs.
        onStart.run();
        for (int i = 0; i < SPARK_COUNT; i++) {
            // Sparks leave just past the rail end with horizontal speed in [-1.7, 1.7) and
            // vertical speed in (-3.0, -0.6], so they always start upward.
            sparks.add(new Spark(TRACK_END + 2, 448, (random.nextDouble() - 0.5) * 3.4,
                    -random.nextDouble() * 2.4 - 0.6, stack));
        }
    }

    /** Dibuja la maquina, los premios cruzando el riel y las chispas de los que terminan. */
    void render(PanelRenderer panel, double time) {
        // los engranes giran mas rapido durante la corrida o en espera:
        reelOffset += (running || idle ? 0.09 : 0.012) * panel.frameCount();
        double boltTarget = powered ? 1 : 0;
        // poweredLevel moves toward 1 or 0 by an eased fraction each frame; powering on uses 0.55
        // and powering off 0.20.
        poweredLevel += (boltTarget - poweredLevel) * panel.easeOutFactor(powered ? 0.55 : 0.20);

        PaintingCache.Canvas painting = PaintingCache.getCanvas("maquina", PANEL_W, PANEL_H);
        painting.repaintIfDue(time, c -> renderPanel(c, time));
        panel.blitTexture(painting.location, OFFSET_X, OFFSET_Y, PANEL_W, PANEL_H);

        // Captured before the loop so onEmpty fires exactly once, on the frame the last prize
        // leaves, and never while the rail was already empty.
        boolean hadItems = !items.isEmpty();
        for (Iterator<FlyingItem> it = items.iterator(); it.hasNext(); ) {
            FlyingItem item = it.next();
            // While not running, prizes hold still, but those already past the end still burst.
            if (running) item.x += scrollSpeed * panel.frameCount();
            if (item.x >= TRACK_END) {
                // Removed through the iterator, because the loop is walking items; burst() only
                // adds to sparks, not to this list.
                it.remove();
                burst(item.stack);
            } else if (item.x >= TRACK_START) {
                // Minus 8 centers the 16 px item on its x.
                panel.queueItem(item.stack, Math.round(item.x) - 8, TRACK_Y, (float) (ITEM_SIZE));
            }
        }
        // Aviso cuando el ultimo premio deja el riel.
        if (hadItems && items.isEmpty()) onEmpty.run();
        for (Iterator<Spark> it = sparks.iterator(); it.hasNext(); ) {
            Spark spark = it.next();
            spark.x += spark.velocityX * panel.frameCount();
            spark.y += spark.velocityY * panel.frameCount();
            // Gravity adds 0.16 per frame. Alpha loses 0.04 per frame, so at frameCount 1 a spark
            // lasts 25 frames.
            spark.velocityY += 0.16 * panel.frameCount();
            spark.alpha -= 0.04 * panel.frameCount();
            if (spark.alpha <= 0) it.remove();
            else panel.queueItem(spark.stack, (float) spark.x, (float) spark.y, 6);
        }
    }

    private void renderPanel(PixelCanvas c, double time) {
        c.clear();
        // Screen y runs from 398 to 436 as poweredLevel goes from 0 to 1, which is canvas y 22 to
        // 60. At level 0 the bolt column height boltY - 22 is 0.
        int boltY = 398 + (int) Math.round(poweredLevel * 38) - OFFSET_Y;
        c.fillRect(148, 22, 12, boltY - 22, PixelArt.BLUE_RAMP[2]);
        c.fillRect(150, 22, 3, boltY - 22, PixelArt.BLUE_RAMP[4]);
        c.fillRect(157, 22, 2, boltY - 22, PixelArt.BLUE_RAMP[1]);
        PixelArt.drawFramedBox(c, 134, boltY, 40, 16, PixelArt.BLUE_RAMP);
        PixelArt.drawCheckerboard(c, 136, boltY + 13, 36, 2);
        PixelArt.drawBadge(c, 137, boltY + 3);
        PixelArt.drawBadge(c, 168, boltY + 3);

        // Engranes que giran.
        PixelArt.drawRing(c, 84, 34, 12, reelOffset, 9, PixelArt.BLUE_RAMP[2], PixelArt.BLUE_RAMP[3]);
        PixelArt.drawRing(c, 212, 32, 15, -reelOffset * 0.8, 11, PixelArt.WARM_RAMP[1], PixelArt.WARM_RAMP[2]);
        PixelArt.drawRing(c, 100, 58, 7, -reelOffset * 1.7, 7, PixelArt.BLUE_RAMP[2], PixelArt.BLUE_RAMP[3]);

        // El riel con rayas en movimiento, mas rapidas durante la corrida.
        c.fillRect(14, 86, 172, 14, PixelArt.BLUE_RAMP[0]);
        // The stripe phase advances every 18 time units while running and every 90 otherwise. (x +
        // slide) % 8 < 4 gives alternating 4 px stripes.
        long slide = (long) (time / (running ? 18 : 90));
        for (int x = 392; x < 392 + 172; x++) {
            c.fillRect(x - OFFSET_X, 87, 1, 3, (x + slide) % 8 < 4 ? 0xFF5A616C : PixelArt.BLUE_RAMP[1]);
        }
        // The tick stays within 0..3, matching the length-4 BOB_X and BOB_Y arrays.
        int railTick = (int) ((long) (time / (running ? 40 : 220)) % 4);
        for (int x = 392 + 6; x < 392 + 172; x += 16) {
            c.fillRect(x - 4 - OFFSET_X, 91, 9, 9, PixelArt.BLUE_RAMP[1]);
            c.fillRect(x - 2 - OFFSET_X, 93, 5, 5, PixelArt.BLUE_RAMP[3]);
            // One wheel every 16 px starting at 398. The glint sits at screen y 469 + bob, which
            // is canvas y 93 + bob.
            c.fillRect(x + BOB_X[railTick] - OFFSET_X, 469 + BOB_Y[railTick] - OFFSET_Y, 1, 1, 0xFFE0E6EE);
        }

        // Bombilla: parpadeo lento normalmente, rapido en espera.
        if (!idle) {
            c.fillRect(66, 52, 3, 3, (long) (time / 700.0) % 2 != 0 ? 0xFF6EE07F : 0xFF2C8A3E);
        } else if ((long) (time / 120.0) % 2 != 0) {
            c.fillRect(66, 52, 3, 3, 0xFFFF5A4A);
        }

        // Iconos del tablero.
        for (int k = 0; k < 7; k++) {
            // Four icons per row, 7 px apart; the second row is drawn 3 px higher.
            PixelArt.drawIcon(c, 586 + (k % 4) * 7 - OFFSET_X, 450 - (k / 4) * 3 - OFFSET_Y);
        }

        // Aguja que oscila, desplazada en espera.
        double gearExcitement = Math.sin(time / 900.0) * 0.5 + (idle ? 0.9 : 0.0);
        for (int k = 0; k < 6; k++) {
            c.fillRect(420 + (int) Math.round(Math.cos(-2.3 + gearExcitement) * k) - OFFSET_X,
                    434 + (int) Math.round(Math.sin(-2.3 + gearExcitement) * k) - OFFSET_Y,
                    1, 1, PixelArt.YELLOW_TRIO[1]);
        }
        // Particulas que suben y se desvanecen.
        for (int i = 0; i < 4; i++) {
            // The four particles are a quarter cycle apart and each rises 14 px over one cycle.
            double phase = (time / 900.0 + i * 0.25) % 1.0;
            c.fillRect(398 + i * 3 - OFFSET_X, (int) (388 - phase * 14) - OFFSET_Y, 2, 2,
                    (int) ((1 - phase) * 0.5 * 255) << 24 | 0xC8CDD7);
        }
    }
}
