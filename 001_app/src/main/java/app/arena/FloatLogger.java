package app.arena;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.FMLPaths;

/** Bitácora de alturas: registra las subidas por paso y los flotantes
 * quietos con su causa inferida. */
final class FloatLogger {

    /** Separación mínima sobre el suelo para contarla como "flotando". */
    static final double FLOAT_MIN_GAP = 0.15;
    /** Ticks seguidos flotando quieto para confirmar un flotante. */
    static final int STILL_TICKS = 4;

    private final ArenaManager context;

    /** Última Y observada por combatiente entre muestras (uuid). */
    private final Map<UUID, Double> lastY = new HashMap<>();
    /** Y justo tras el paso minecraft. */
    private final Map<UUID, Double> mcLastY = new HashMap<>();
    /** Contador de ticks flotante-quieto por combatiente. */
    private final Map<UUID, Integer> hoverTicks = new HashMap<>();

    /** Subidas detectadas, por paso. */
    private final Map<String, Integer> riseCounts = new TreeMap<>();
    /** Flotantes quietos confirmados por causa inferida. */
    private final Map<String, Integer> floatCauses = new TreeMap<>();
    private long samples;

    private BufferedWriter writer;

    FloatLogger(ArenaManager context) {
        this.context = context;
    }

    /** ¿Hay bitácora de alturas en curso? */
    boolean isOpen() {
        return writer != null;
    }

    /** Abre la bitácora de alturas reseteando resúmenes y muestras. */
    void open() throws IOException {
        // A second open while already open keeps the current file and counters. Otherwise the
        // writer uses the default open options, which truncate any earlier log. The per-combatant
        // maps are not cleared, so their heights carry over from a previous session.
        if (writer != null) return;
        writer = Files.newBufferedWriter(
                FMLPaths.GAMEDIR.get().resolve("alturas.log"),
                StandardCharsets.UTF_8);
        riseCounts.clear();
        floatCauses.clear();
        samples = 0;
    }

    /** Cierra la bitácora con su resumen de flotadores. */
    void close() {
        if (writer == null) return;
        try {
            writeLine("RESUMEN subidas por paso " + riseCounts
                    + " flotan por causa " + floatCauses
                    + " muestras " + samples);
            writer.close();
        } catch (IOException ignored) {
        }
        // The writer is dropped even if writing the summary or closing failed. This lets isOpen
        // report false and lets a later open start over.
        writer = null;
    }

    /** Resumen one-liner de subidas/flotadores/muestras para la pantalla. */
    String summary() {
        return "subidas por paso " + riseCounts
                + " · flotan " + floatCauses
                + " · muestras " + samples;
    }

    /**
     * Registra, tras el paso indicado, qué combatientes subieron y, en el
     * paso {@code tablita}, cuáles flotan quietos y por qué. Solo observa.
     */
    void sample(String step) {
        // While closed nothing is recorded, not even lastY. The first rise after reopening is
        // therefore measured against the height from before the close.
        if (writer == null) {
            return;
        }
        boolean afterMc = step.equals("minecraft");
        int floorY = context.stage.floorY();
        long t = context.level.m_46467_();
        for (Object[] e : gatherEntries()) {
            PieceState king = (PieceState) e[0];
            boolean alive = (boolean) e[1];
            LivingEntity entity = king.getEntity();
            if (entity == null || entity.m_213877_()) continue;
            UUID id = entity.m_20148_();
            // put returns the previous height. It is null the first time a combatant is seen, so a
            // first sighting never counts as a rise.
            Double pr = lastY.put(id, entity.m_20186_());
            // mcLastY is refreshed only after the "minecraft" step. The still check in "tablita"
            // compares against that snapshot.
            if (afterMc) mcLastY.put(id, entity.m_20186_());
            // A rise must exceed 0.02 blocks. For example, 64.00 to 64.03 counts, while 64.00 to
            // 64.015 does not.
            if (pr != null && entity.m_20186_() - pr > 0.02) {
                riseCounts.merge(step, 1, Integer::sum);
                writeLine(String.format(Locale.ROOT,
                        "t=%d SUBE paso=%s %s %s %s y=%.3f alto=%.3f dy=+%.3f caida=%.3f apoyos=%d sobre=%s pies=%s",
                        t, step, king.getTypeName(), king.getProfile().getId(), alive ? "vivo" : "cuerpo",
                        entity.m_20186_(), entity.m_20186_() - (floorY + 1),
                        entity.m_20186_() - pr, king.getLift(),
                        SpawnSafety.countGroundContacts(context.level, entity.m_20191_()),
                        describeSupport(entity),
                        context.level.m_8055_(BlockPos.m_274561_(
                                entity.m_20185_(), entity.m_20186_() - 0.05,
                                entity.m_20189_())).m_60734_().m_7705_()));
            }
        }
        // Hover detection runs only for the "tablita" step. Every other step stops after the rise
        // check.
        if (!step.equals("tablita")) {
            return;
        }
        for (Object[] e : gatherEntries()) {
            PieceState king = (PieceState) e[0];
            boolean alive = (boolean) e[1];
            LivingEntity entity = king.getEntity();
            if (entity == null || entity.m_213877_()) continue;
            // Flota quieto si está sobre el suelo y su Y no cambió desde el
            // paso minecraft.
            samples++;
            // samples counts every combatant examined in this step, not every call to sample.
            UUID id = entity.m_20148_();
            // This is the height above the top face of the floor block. With floorY 63 and a
            // height of 64.20, rel is 0.20, which is above FLOAT_MIN_GAP.
            double rel = entity.m_20186_() - (floorY + 1);
            Double prPh = mcLastY.get(id);
            // dropping is true when the height moved less than 0.01 since the "minecraft" step. A
            // missing snapshot makes it false.
            boolean dropping = prPh != null
                    && Math.abs(entity.m_20186_() - prPh) < 0.01;
            // The counter grows only while both conditions hold. Any miss returns 0, and the entry
            // is then removed, so the count restarts from 1.
            int hovering = rel > FLOAT_MIN_GAP && dropping
                    ? hoverTicks.merge(id, 1, Integer::sum) : 0;
            if (hovering == 0) hoverTicks.remove(id);
            // A line is written when the counter reaches STILL_TICKS and again at every multiple
            // of 40. floatCauses counts each hover only once, at STILL_TICKS.
            if (hovering != STILL_TICKS && !(hovering > 0 && hovering % 40 == 0)) {
                continue;
            }
            // Causa inferida: encima de otro combatiente, sobre un bloque,
            // o sin apoyo visible.
            String onEntity = describeSupport(entity);
            // Being over another combatant takes precedence over touching a block. A "dentro-de:"
            // result also counts as "encima de otro", because only "-" is excluded.
            String cause = !onEntity.equals("-") ? "encima de otro"
                    : SpawnSafety.countGroundContacts(context.level, entity.m_20191_()) > 0
                            ? "sobre un bloque"
                            : (alive ? "vivo sin apoyo" : "cuerpo sin apoyo");
            if (hovering == STILL_TICKS) {
                floatCauses.merge(cause, 1, Integer::sum);
            }
            writeLine(String.format(Locale.ROOT,
                    "t=%d FLOTA %s %s %s alto=%.3f quieto=%d ticks caida=%.3f apoyos=%d sobre=%s bloque=%s causa=%s",
                    t, king.getTypeName(), king.getProfile().getId(), alive ? "vivo" : "cuerpo",
                    rel, hovering, king.getLift(),
                    SpawnSafety.countGroundContacts(context.level, entity.m_20191_()),
                    onEntity,
                    context.level.m_8055_(BlockPos.m_274561_(
                            entity.m_20185_(), entity.m_20186_() - 0.05,
                            entity.m_20189_())).m_60734_().m_7705_(),
                    cause));
        }
    }

    /**
     * Builds a fresh list on every call, with the living first and then the dead. describeSupport
     * calls it once per combatant, so the cost grows with the square of the fighter count.
     */
    private List<Object[]> gatherEntries() {
        List<Object[]> all = new ArrayList<>();
        for (PieceState king : context.fighters.getActiveAvatars()) all.add(new Object[]{king, true});
        for (PieceState king : context.fighters.getAvatarCollection()) if (!king.isEntityAlive()) all.add(new Object[]{king, false});
        return all;
    }

    /**
     * Nombre del combatiente sobre el que pisa este, {@code "dentro-de:"}
     * más el nombre si está metido en su cuerpo, o {@code "-"}.
     */
    private String describeSupport(LivingEntity entity) {
        AABB self = entity.m_20191_();
        for (Object[] other : gatherEntries()) {
            LivingEntity oe = ((PieceState) other[0]).getEntity();
            if (oe == null || oe == entity || oe.m_213877_()) continue;
            AABB box = oe.m_20191_();
            // The feet must lie between 0.35 below and 0.10 above the other's top. For a top at
            // 65.0, that means feet from 64.65 to 65.10.
            boolean onTop = self.f_82289_ >= box.f_82292_ - 0.35
                    && self.f_82289_ <= box.f_82292_ + 0.10;
            boolean overlap = self.f_82288_ < box.f_82291_
                    && self.f_82291_ > box.f_82288_
                    && self.f_82290_ < box.f_82293_
                    && self.f_82293_ > box.f_82290_;
            if (onTop && overlap) return ((PieceState) other[0]).getTypeName();
            // This is checked only after onTop fails. It needs a vertical overlap with feet more
            // than 0.05 above the other's feet.
            if (overlap && self.f_82289_ < box.f_82292_
                    && self.f_82292_ > box.f_82289_
                    && self.f_82289_ > box.f_82289_ + 0.05) {
                // Metido dentro del cuerpo del otro, sin pisarlo.
                return "dentro-de:" + ((PieceState) other[0]).getTypeName();
            }
        }
        return "-";
    }

    /** Escribe una línea en la bitácora y la vuelca. */
    private void writeLine(String text) {
        try {
            writer.write(text);
            writer.newLine();
            // Each line is flushed so the log can be read while it runs and keeps lines written
            // before a crash. The cost is one flush per line.
            writer.flush();
        } catch (IOException ignored) {
            // Los fallos de escritura se ignoran.
        }
    }
}
