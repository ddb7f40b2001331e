package app.arena;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Datos de la sesión guardados dentro del mundo. Al guardar se usa la
 * instantánea tomada en {@link #commit()}, si la hay; si no, el estado
 * que entregue el generador pendiente, o los datos cargados.
 */
final class SessionData extends SavedData {

    /** Versión del formato; un formato futuro cae a valores por defecto. */
    static final int VERSION = 1;

    private CompoundTag data = new CompoundTag();
    private Supplier<CompoundTag> pending;
    private CompoundTag snapshot;

    /** Carga (o crea vacío) el guardado de la sesión para el mundo. */
    static SessionData load(ServerLevel level) {
        return IdRemapper.loadOrCreateData(level.m_8895_(), SessionData::fromTag, SessionData::new,
                "_sesion");
    }

    private static SessionData fromTag(CompoundTag tag) {
        SessionData saved = new SessionData();
        // A tag without a version reads as 0 and loads. A newer version leaves data empty.
        if (tag.m_128451_("version") <= VERSION) {
            saved.data = tag.m_6426_();
        }
        return saved;
    }

    CompoundTag getData() {
        return data;
    }

    /** Da de alta el generador del estado vigente de la sesión. */
    void setPending(Supplier<CompoundTag> generator) {
        pending = generator;
    }

    /** Toma una instantánea del estado vigente y marca los datos para guardar. */
    void commit() {
        if (pending != null) {
            snapshot = pending.get();
        }
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // A snapshot, once taken, is never cleared. Every later save writes it until the next
        // commit replaces it.
        tag.m_128391_(snapshot != null ? snapshot
                : (pending != null ? pending.get() : data));
        // The version is written after merging, so it overrides any "version" key in the payload.
        tag.m_128405_("version", VERSION);
        return tag;
    }

    @Override
    public boolean m_77764_() {
        return true;
    }
}
