/*
 * Keeps one dimension's journal of block snapshots in a BudgetedBuffer and saves it with the level
 * as SavedData. forLevel obtains it through IdRemapper.loadOrCreateData, which is given load as
 * the reader and the private constructor for a fresh journal; m_7176_ writes it through
 * writeEntries. The stored form is a palette of block states plus parallel arrays: packed
 * positions in "sitios", palette indices in "estados", optional tags in "datos" keyed by entry
 * index, and the buffer's overflow flag in "lleno".
 */
package app.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Diario de cambios de bloque de una dimensi&#243;n, guardado con el mundo. */
public final class ScenarioJournal extends SavedData {

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_arena/escenario");

    /**
     * The buffer is keyed by BlockSnapshot2::getTimestamp. It is not final because load replaces
     * it.
     */
    private BudgetedBuffer<BlockSnapshot2> entries = new BudgetedBuffer<>(BlockSnapshot2::getTimestamp);

    private ScenarioJournal() {
    }

    /** El diario de la dimensi&#243;n del mundo. */
    public static ScenarioJournal forLevel(ServerLevel level) {
        return IdRemapper.loadOrCreateData(level.m_8895_(),
                ScenarioJournal::load, ScenarioJournal::new, "_diario");
    }

    public BudgetedBuffer<BlockSnapshot2> getEntries() {
        return entries;
    }

    // Paleta + sitios en arrays paralelos (LongArray + IntArray).
    private static ScenarioJournal load(CompoundTag tag) {
        ScenarioJournal journal = new ScenarioJournal();
        // Any RuntimeException during the read leaves the journal empty instead of failing the
        // load. This includes the IllegalStateException from readEntries and an out-of-range
        // palette index.
        try {
            journal.entries = BudgetedBuffer.fromEntries(
                    readEntries(tag), tag.m_128471_("lleno"), BlockSnapshot2::getTimestamp);
        } catch (RuntimeException exception) {
            // Un diario ilegible deja rastro y se sigue con el diario vac&#237;o.
            LOGGER.warn("[escenario] el diario de cambios guardado no se pudo leer; se empieza vacio: {}",
                    exception.getMessage());
            journal.entries = new BudgetedBuffer<>(BlockSnapshot2::getTimestamp);
        }
        return journal;
    }

    /** El diario como {@link CompoundTag}. */
    public CompoundTag m_7176_(CompoundTag tag) {
        return writeEntries(this.entries, tag);
    }

    /** Lee las entradas guardadas en un tag, sin tocar el mundo. */
    static List<BudgetedBuffer.Entry<BlockSnapshot2>> readEntries(CompoundTag tag) {
        ListTag paleta = tag.m_128437_("paleta", 10);
        List<BlockState> blockPalette = new ArrayList<>(paleta.size());
        for (int i = 0; i < paleta.size(); i++) blockPalette.add(BlockSnapshot2.stateFromTag(paleta.m_128728_(i)));

        long[] sitios = tag.m_128467_("sitios");
        int[] estados = tag.m_128465_("estados");
        CompoundTag datos = tag.m_128469_("datos");
        // Positions and palette indices must pair one to one; a mismatch aborts the whole read
        // rather than loading a partial list.
        if (sitios.length != estados.length) throw new IllegalStateException("sitios y estados no coinciden");

        List<BudgetedBuffer.Entry<BlockSnapshot2>> loaded = new ArrayList<>(sitios.length);
        for (int i = 0; i < sitios.length; i++) {
            BlockPos position = BlockPos.m_122022_(sitios[i]);
            // The entry's index doubles as its key in "datos", so tags line up only with the order
            // in which writeEntries wrote them.
            String clave = Integer.toString(i);
            BlockSnapshot2 snapshot = new BlockSnapshot2(blockPalette.get(estados[i]),
                    datos.m_128425_(clave, 10) ? datos.m_128469_(clave) : null);
            loaded.add(new BudgetedBuffer.Entry<>(position.m_123341_(), position.m_123342_(), position.m_123343_(), snapshot));
        }
        return loaded;
    }

    /** El buffer a un snapshot (misma codificaci&#243;n paleta/paralelos de
     * arriba). */
    static CompoundTag writeEntries(BudgetedBuffer<BlockSnapshot2> buffer, CompoundTag tag) {
        List<BudgetedBuffer.Entry<BlockSnapshot2>> sorted = buffer.snapshot();

        Map<BlockState, Integer> indices = new HashMap<>();
        ListTag paleta = new ListTag();
        long[] sitios = new long[sorted.size()];
        int[] estados = new int[sorted.size()];
        CompoundTag datos = new CompoundTag();

        for (int i = 0; i < sorted.size(); i++) {
            BudgetedBuffer.Entry<BlockSnapshot2> entry = sorted.get(i);
            sitios[i] = BlockPos.m_121882_(entry.x(), entry.y(), entry.z());
            // Palette indices follow first appearance, so each state is stored once: states A, B,
            // A give palette [A, B] and estados [0, 1, 0].
            estados[i] = indices.computeIfAbsent(entry.payload().state(), blockState -> {
                paleta.add(BlockSnapshot2.tagFromState(blockState));
                return paleta.size() - 1;
            });
            if (entry.payload().tag() != null) datos.m_128365_(Integer.toString(i), entry.payload().tag());
        }

        tag.m_128365_("paleta", paleta);
        tag.m_128388_("sitios", sitios);
        tag.m_128385_("estados", estados);
        tag.m_128365_("datos", datos);
        // Saved so that load can pass the overflow state to fromEntries along with the entries.
        tag.m_128379_("lleno", buffer.isOverflowed());
        return tag;
    }
}
