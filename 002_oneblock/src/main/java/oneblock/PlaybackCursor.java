package oneblock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

/**
 * Posicion sobre los tramos de un mundo: que tramo toca ahora, cuanto lleva
 * recorrido, el presupuesto y las dos colas de items.
 *
 * Cada tramo mide en pasos su fin acumulado (escala de 0 a 10000) estirado por
 * el area del recuadro (ancho por largo); cada tramo mide al menos un paso.
 */
public final class PlaybackCursor {
    public static final int MAX_BUDGET = 500;
    public static final int MAX_QUEUE = 200;
    /** Tope de pasos por avance. */
    public static final int MAX_ADVANCE = 100_000;
    /** Ancho minimo del recuadro. */
    public static final int MIN_WIDTH = 100;
    /** Ancho maximo del recuadro. */
    public static final int MAX_WIDTH = 400;
    /** Largo inicial del recuadro. */
    public static final int MIN_HEIGHT = 100;
    public static final int MAX_HEIGHT = 1000;
    private static final long SCALE = 10_000;

    /**
     * Un tramo cruzado en el ultimo avance: from es el que se cierra y to el
     * que se abre ({@code null} si from era el ultimo tramo del mundo).
     */
    public record Step(ChestSpec from, ChestSpec to) {
        public boolean isLast() {
            return to == null;
        }

        public ChestSpec from() {
            return from;
        }

        public ChestSpec to() {
            return to;
        }
    }

    private final PhaseConfig.WorldPhases track;

    private int position;
    /** Ancho del recuadro en bloques. */
    private int width = MIN_WIDTH;
    /** Largo del recuadro en bloques. */
    private int height = MIN_HEIGHT;
    /** Paso acumulado en que termina cada tramo con el recuadro actual. */
    private int[] cumulativeEnds;
    private int budget;
    private final Deque<String> primaryQueue = new ArrayDeque<>();
    private final Deque<String> secondaryQueue = new ArrayDeque<>();

    public PlaybackCursor(PhaseConfig.WorldPhases track) {
        this.track = track;
        // Ends are built for the default 100 x 100 box before any other call reads them.
        this.rebuildCumulative();
    }

    /**
     * Arranca en la posicion dada con el recuadro de 100 por 100, el
     * presupuesto y la cola principal indicados.
     */
    public void reset(int position, int budget, Collection<String> primaryQueue) {
        configure(position, 100, 100, budget, primaryQueue);
    }

    /**
     * Fija posicion, recuadro, presupuesto y cola principal, cada uno acotado
     * a sus topes.
     */
    public void configure(int position, int width, int height, int budget,
            Collection<String> primaryQueue) {
        this.width = clampWidth(width);
        this.height = clampHeight(height);
        this.rebuildCumulative();
        // Clamped after the rebuild, because totalSteps depends on the new box.
        this.position = Math.max(0, Math.min(position, totalSteps()));
        this.budget = Math.max(0, Math.min(budget, MAX_BUDGET));
        this.primaryQueue.clear();
        // Ids past MAX_QUEUE are dropped silently.
        for (String id : primaryQueue) {
            if (this.primaryQueue.size() < MAX_QUEUE) {
                this.primaryQueue.add(id);
            }
        }
    }

    /**
     * Avanza hasta {@code steps} pasos (o hasta el final) y devuelve en orden
     * los tramos cruzados.
     */
    public List<Step> advance(int steps) {
        List<Step> crossed = new ArrayList<>();
        // Zero or negative steps return an empty list.
        int remaining = Math.max(0, Math.min(steps, MAX_ADVANCE));
        // Moves one step at a time so that every segment boundary crossed is reported, including
        // segments only one step long.
        for (int i = 0; i < remaining && !isFinished(); i++) {
            int currentIndex = segmentIndexAt(position);
            position++;
            if (isFinished()) {
                // Reaching totalSteps closes the last segment, with to == null.
                crossed.add(new Step(track.phases().get(currentIndex), null));
            } else {
                int landedIndex = segmentIndexAt(position);
                if (landedIndex != currentIndex) {
                    crossed.add(new Step(track.phases().get(currentIndex), track.phases().get(landedIndex)));
                }
            }
        }
        return crossed;
    }

    /**
     * Avanza hasta el final del tramo actual y devuelve los tramos cruzados.
     */
    public List<Step> advanceToSegmentEnd() {
        // When finished, position already equals the last end, so this advances 0 steps and
        // returns an empty list.
        return advance(cumulativeEnd(segmentIndexAt(position)) - position);
    }

    public boolean isFinished() {
        return position >= totalSteps();
    }

    public ChestSpec currentSegment() {
        return track.phases().get(segmentIndexAt(position));
    }

    /** Numero del tramo en el que se juega ahora, base 1 (para la lectura humana). */
    public int segmentNumber() {
        return segmentIndexAt(position) + 1;
    }

    /** Pasos que mide el tramo actual con el recuadro vigente. */
    public int segmentLength() {
        int index = segmentIndexAt(position);
        return cumulativeEnd(index) - cumulativeStart(index);
    }

    /** Pasos recorridos dentro del tramo actual, a lo sumo su largo. */
    public int stepsIntoSegment() {
        int index = segmentIndexAt(position);
        return Math.min(segmentLength(), position - cumulativeStart(index));
    }

    public int totalSteps() {
        return cumulativeEnd(track.phases().size() - 1);
    }

    /** Ancho del recuadro en bloques. */
    public int getWidth() {
        return width;
    }

    /** Largo del recuadro en bloques. */
    public int getHeight() {
        return height;
    }

    public void setWidth(int newWidth) {
        applyDimensions(clampWidth(newWidth), height);
    }

    public void setHeight(int newHeight) {
        applyDimensions(width, clampHeight(newHeight));
    }

    public int getPosition() {
        return position;
    }

    public int getBudget() {
        return budget;
    }

    public void addBudget(int amount) {
        // Summed in long so that a large amount cannot wrap; negative amounts add nothing.
        budget = (int) Math.min(MAX_BUDGET, (long) budget + Math.max(0, amount));
    }

    /** Gasta uno del presupuesto si hay; false si no queda. */
    public boolean spendBudget() {
        if (budget == 0) {
            return false;
        }
        budget--;
        return true;
    }

    /** Acepta un item en la cola principal; false si esta llena. */
    public boolean offerPrimary(String itemId) {
        if (primaryQueue.size() >= MAX_QUEUE) {
            return false;
        }
        primaryQueue.add(itemId);
        return true;
    }

    public String pollPrimary() {
        return primaryQueue.poll();
    }

    public List<String> primaryItems() {
        return List.copyOf(primaryQueue);
    }

    /** Acepta un item en la cola adicional; false si esta llena. */
    public boolean offerSecondary(String itemId) {
        if (secondaryQueue.size() >= MAX_QUEUE) {
            return false;
        }
        secondaryQueue.add(itemId);
        return true;
    }

    public String pollSecondary() {
        return secondaryQueue.poll();
    }

    public List<String> secondaryItems() {
        return List.copyOf(secondaryQueue);
    }

    public PhaseConfig.WorldPhases getTrack() {
        return track;
    }

    /** Recalcula los fines acumulados con el recuadro vigente. */
    private void rebuildCumulative() {
        List<ChestSpec> phases = track.phases();
        int[] ends = new int[phases.size()];
        // Ceiling of endSlot * width * height / 10000. For example, endSlot 2500 gives 2500 steps
        // at 100 x 100 and 100000 at 400 x 1000, and endSlot 1 at 100 x 1 gives 1.
        long widthFactor = (long) width * height;
        long accumulated = 0;
        for (int i = 0; i < ends.length; i++) {
            // max(accumulated + 1, ...) makes each segment at least one step long, even when
            // endSlots repeat or go backwards. Once the Integer.MAX_VALUE cap is reached, all
            // later ends equal the cap, so those segments have zero steps.
            accumulated = Math.min(Integer.MAX_VALUE,
                    Math.max(accumulated + 1, (phases.get(i).endSlot() * widthFactor + SCALE - 1) / SCALE));
            ends[i] = (int) accumulated;
        }
        this.cumulativeEnds = ends;
    }

    private int cumulativeEnd(int index) {
        return cumulativeEnds[index];
    }

    private int cumulativeStart(int index) {
        return index == 0 ? 0 : cumulativeEnds[index - 1];
    }

    private int segmentIndexAt(int pos) {
        for (int i = 0; i < cumulativeEnds.length; i++) {
            // Below the cap the ends strictly increase, so the first end past pos marks its
            // segment. A pos at or past the total maps to the last segment.
            if (pos < cumulativeEnds[i]) {
                return i;
            }
        }
        return cumulativeEnds.length - 1;
    }

    private static int clampWidth(int width) {
        return Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, width));
    }

    private static int clampHeight(int height) {
        // Height goes down to 1, not to MIN_HEIGHT.
        return Math.max(1, Math.min(MAX_HEIGHT, height));
    }

    /** Cambia el recuadro conservando la proporcion recorrida del tramo actual. */
    private void applyDimensions(int newWidth, int newHeight) {
        if (newWidth == width && newHeight == height) {
            return;
        }
        boolean wasFinished = isFinished();
        int carriedIndex = segmentIndexAt(position);
        // The offset and span are taken before the rebuild, so the offset can be rescaled within
        // the same segment.
        long carriedOffset = position - cumulativeStart(carriedIndex);
        long oldSpan = cumulativeEnd(carriedIndex) - cumulativeStart(carriedIndex);
        this.width = newWidth;
        this.height = newHeight;
        rebuildCumulative();
        if (wasFinished) {
            // A finished cursor stays finished at the new total.
            position = totalSteps();
            return;
        }
        long newSpan = cumulativeEnd(carriedIndex) - cumulativeStart(carriedIndex);
        // Keeps the same fraction of the segment: offset 30 of a 100-step span becomes 75 of 250.
        // newSpan - 1 keeps the position inside the segment rather than on its end.
        position = (int) (cumulativeStart(carriedIndex)
                + Math.min(newSpan - 1, carriedOffset * newSpan / oldSpan));
    }
}
