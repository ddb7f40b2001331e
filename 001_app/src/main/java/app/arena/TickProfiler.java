package app.arena;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Ejecuta los pasos de un {@code tick} y resiste el fallo de cada
 * uno: atrapa la excepción, cuenta reincidencias y reporta el primer
 * fallo y luego 1 de cada {@link #FAILURE_LOG_EVERY} para no inundar
 * el log.
 */
public final class TickProfiler {

    /** Cada cuántos fallos repetidos se vuelve a reportar. */
    public static final int FAILURE_LOG_EVERY = 200;

    /** Intervalo del resumen periódico, en ticks. */
    public static final int REPORT_EVERY_TICKS = 1_200;

    record Step(String name, Runnable action) { }

    private final List<Step> steps = new ArrayList<>();
    /**
     * Counts are keyed by step name and are never reset.
     */
    private final Map<String, Long> failures = new LinkedHashMap<>();

    private final BiConsumer<String, RuntimeException> errorSink;
    private Consumer<String> stepLogger;

    // ── Resumen periódico (opt-in con setSummaryLogger) ──
    // Cada tick acumula el tiempo de cada paso; cada REPORT_EVERY_TICKS
    // ticks se emite un resumen con la media del periodo y los 3 pasos
    // más costosos. Sin summaryLogger no se toman ni se acumulan marcas
    // de tiempo.
    private Consumer<String> summaryLogger;
    private long[] stepNanos = new long[0];
    private long totalNanos;
    private long maxNanos;
    private int tickCount;

    /**
     * @param errorSink recibe (nombre del paso, excepción).
     */
    public TickProfiler(final BiConsumer<String, RuntimeException> errorSink) {
        this.errorSink = errorSink;
    }

    /** Añade un paso al final del pipeline. Fluent. */
    public TickProfiler addStep(final String name, final Runnable action) {
        // Names must be unique because failure counts are keyed by name. A repeated name would
        // merge two steps' counts.
        for (final Step s : steps) {
            if (s.name().equals(name)) {
                throw new IllegalArgumentException("Paso repetido: " + name);
            }
        }
        steps.add(new Step(name, action));
        return this;
    }

    /**
     * Notificador opcional que se llama al empezar el tick con
     * "minecraft" y tras cada paso con su nombre.
     */
    public void setStepLogger(final Consumer<String> stepLogger) {
        this.stepLogger = stepLogger;
    }

    /**
     * Resumen periódico de costo por tick (ver el bloque de campos),
     * emitido cada {@link #REPORT_EVERY_TICKS} ticks.
     */
    public void setSummaryLogger(final Consumer<String> summaryLogger) {
        this.summaryLogger = summaryLogger;
    }

    /**
     * Ejecuta todos los pasos del tick.
     * Un fallo no aborta el resto.
     */
    public void runSteps() {
        // The field is read once, so a logger swapped mid-tick only takes effect on the next tick.
        final Consumer<String> stepLogger = this.stepLogger;
        if (stepLogger != null) {
            logSafely(stepLogger, "minecraft");
        }
        final boolean profiling = summaryLogger != null;
        // A new array starts at zero, so adding steps discards the period's accumulated times.
        if (profiling && stepNanos.length != steps.size()) {
            // Capacidad fijada por la lista de pasos; nunca crece por tick.
            stepNanos = new long[steps.size()];
        }
        // Without profiling no nanoTime call is made at all.
        long previous = profiling ? System.nanoTime() : 0L;
        final long tickStart = previous;
        for (int i = 0; i < steps.size(); i++) {
            final Step step = steps.get(i);
            try {
                step.action().run();
            } catch (final RuntimeException e) {
                // merge returns the updated count. With FAILURE_LOG_EVERY = 200, failures 1, 200,
                // 400 and so on reach errorSink.
                final long count = failures.merge(step.name(), 1L, Long::sum);
                if (count == 1 || count % FAILURE_LOG_EVERY == 0) {
                    errorSink.accept(step.name() + " (fallo " + count + ")", e);
                }
            }
            if (profiling) {
                // Marcas contiguas: el costo atribuido entre pasos
                // consecutivos es el trabajo del paso.
                final long now = System.nanoTime();
                // The mark comes after the catch, so time spent in errorSink is charged to the
                // failing step.
                stepNanos[i] += now - previous;
                // The mark is taken before the step logger call below, so that call's time is
                // charged to the next step. After the last step it is not counted at all.
                previous = now;
            }
            if (stepLogger != null) {
                logSafely(stepLogger, step.name());
            }
        }
        if (profiling) {
            // The last mark minus tickStart equals the sum of this tick's step deltas.
            recordTick(previous - tickStart);
        }
    }

    /**
     * Acumula un tick completo (su duración agregada) y, cada
     * {@link #REPORT_EVERY_TICKS} ticks, emite el resumen del periodo
     * y reinicia los acumuladores.
     */
    void recordTick(final long totalNanos) {
        this.totalNanos += totalNanos;
        this.maxNanos = Math.max(this.maxNanos, totalNanos);
        // Pre-increment means the summary is emitted on exactly the 1200th recorded tick.
        if (++this.tickCount < REPORT_EVERY_TICKS) {
            return;
        }
        final Consumer<String> logger = summaryLogger;
        if (logger != null) {
            try {
                logger.accept(buildSummary());
            } catch (final RuntimeException ignored) {
                // Un logger roto no debe tumbar el bucle del tick.
            }
        }
        // Accumulators reset even if the logger threw, so each summary covers only one period.
        this.totalNanos = 0;
        this.maxNanos = 0;
        this.tickCount = 0;
        java.util.Arrays.fill(this.stepNanos, 0L);
    }

    /**
     * Línea de resumen: media y peor tick del periodo y, separados
     * con comas, los tres pasos más costosos con su media por tick.
     */
    String buildSummary() {
        // At least 1 so a call with tickCount 0 divides safely. Example: 1_200_000_000 ns over
        // 1200 ticks prints 1.00 ms.
        final int ticks = Math.max(1, tickCount);
        final List<Integer> ranked = new ArrayList<>();
        for (int i = 0; i < stepNanos.length; i++) {
            ranked.add(i);
        }
        // Step indices are sorted by accumulated time, descending. stepNanos has one slot per step
        // while profiling.
        ranked.sort((a, b) -> Long.compare(stepNanos[b], stepNanos[a]));
        final StringBuilder summary = new StringBuilder(String.format(
                java.util.Locale.ROOT, "[tick] arena media %.2f ms, peor %.2f ms",
                totalNanos / 1_000_000.0 / ticks, maxNanos / 1_000_000.0));
        // At most three entries, fewer when fewer steps exist.
        for (int i = 0; i < Math.min(3, ranked.size()); i++) {
            final int step = ranked.get(i);
            summary.append(i == 0 ? "; " : ", ")
                    .append(steps.get(step).name())
                    .append(String.format(
                            java.util.Locale.ROOT, " %.2f",
                            stepNanos[step] / 1_000_000.0 / ticks));
        }
        // " ms" is appended only when at least one step was listed.
        if (!ranked.isEmpty()) {
            summary.append(" ms");
        }
        return summary.toString();
    }

    private static void logSafely(final Consumer<String> logger, final String phase) {
        try {
            logger.accept(phase);
        } catch (final RuntimeException ignored) {
            // Un logger roto no debe interrumpir el tick.
        }
    }

    /** Nombres en orden de ejecución. */
    public List<String> stepNames() {
        final List<String> names = new ArrayList<>(steps.size());
        for (final Step s : steps) {
            names.add(s.name());
        }
        return names;
    }

    /** Veces que un paso ha fallado. */
    public long failureCount(final String stepName) {
        return failures.getOrDefault(stepName, 0L);
    }
}
