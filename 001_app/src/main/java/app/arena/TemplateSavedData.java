/*
 * Persists an ArenaStore as NBT through the server's saved-data mechanism. forServer and
 * forServerUuid load or create an instance under a fixed base name plus a suffix, using fromTag to
 * decode and the no-argument constructor otherwise. fromTag rebuilds three collections and loads
 * them into the store. m_7176_ first runs the save hook, then writes the same three collections
 * back under the same keys.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** The saved arena state, stored in the overworld. */
public final class TemplateSavedData extends SavedData {
    private static final int DATA_VERSION = 1;

    /** The suffix the state is stored under. */
    private static final String BRIDGE_SUFFIX = "_puente";

    /**
     * The store is given this object's m_77762_ as a callback, so changes inside the store can
     * reach this saved-data object.
     */
    private final ArenaStore state = new ArenaStore(this::m_77762_);
    /**
     * The default is a volatile no-op, so a write before setSaveHook runs nothing extra, and a
     * hook set from another thread is seen by the next write.
     */
    private volatile Runnable saveHook = () -> {
    };

    public static TemplateSavedData forServer(MinecraftServer server) {
        return IdRemapper.loadDataWithMigration("showcaster_plantilla", server.m_129783_().m_8895_(),
            TemplateSavedData::fromTag, TemplateSavedData::new, BRIDGE_SUFFIX);
    }

    /** The state kept apart for one player's UUID, in its own file. */
    public static TemplateSavedData forServerUuid(MinecraftServer server, UUID playerUuid) {
        // Each UUID gives a distinct suffix and therefore a separate stored instance.
        return IdRemapper.loadDataWithMigration("showcaster_plantilla", server.m_129783_().m_8895_(),
            TemplateSavedData::fromTag, TemplateSavedData::new, BRIDGE_SUFFIX + "_" + playerUuid);
    }

    public ArenaStore getState() {
        return state;
    }

    /** Sets the hook run just before saving. */
    public void setSaveHook(Runnable hook) {
        this.saveHook = hook;
    }

    private static TemplateSavedData fromTag(CompoundTag tag) {
        TemplateSavedData data = new TemplateSavedData();
        // The second argument picks the element type the list is read as: string entries here and
        // compound entries in the two lists below, matching the accessors used.
        ListTag applied = tag.m_128437_("aplicadas", 8);
        List<String> recent = new ArrayList<>(applied.size());
        for (int i = 0; i < applied.size(); i++) {
            recent.add(applied.m_128778_(i));
        }
        ListTag durable = tag.m_128437_("duraderas", 10);
        Map<String, ArenaData.Entry> cleanup = new LinkedHashMap<>();
        for (int i = 0; i < durable.size(); i++) {
            CompoundTag entry = durable.m_128728_(i);
            String id = entry.m_128461_("id");
            String kind = entry.m_128461_("accion");
            int remaining = entry.m_128451_("faltan");
            // Entries with an empty id or kind, or a count of zero or less, are dropped. A
            // repeated id keeps its first position but takes the later value.
            if (!id.isEmpty() && !kind.isEmpty() && remaining > 0) {
                cleanup.put(id, new ArenaData.Entry(kind, remaining));
            }
        }
        ListTag counts = tag.m_128437_("aMedias", 10);
        Map<String, Integer> done = new LinkedHashMap<>();
        for (int i = 0; i < counts.size(); i++) {
            CompoundTag entry = counts.m_128728_(i);
            String id = entry.m_128461_("id");
            int used = entry.m_128451_("hechas");
            if (!id.isEmpty() && used > 0) {
                done.put(id, used);
            }
        }
        // The store receives all three collections in one call, after every list is parsed.
        data.state.load(recent, cleanup, done);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Runs before anything is read from the store, so the hook's effects are in place when the
        // state is written.
        saveHook.run();
        tag.m_128405_("version", DATA_VERSION);
        ListTag applied = new ListTag();
        for (String name : state.recentNames()) {
            applied.add(StringTag.m_129297_(name));
        }
        tag.m_128365_("aplicadas", applied);
        ListTag durable = new ListTag();
        for (Map.Entry<String, ArenaData.Entry> entry : state.entries().entrySet()) {
            CompoundTag nbt = new CompoundTag();
            nbt.m_128359_("id", entry.getKey());
            nbt.m_128359_("accion", entry.getValue().owner());
            // owner() and pots() are written under the keys that fromTag reads back as kind and
            // remaining.
            nbt.m_128405_("faltan", entry.getValue().pots());
            durable.add(nbt);
        }
        tag.m_128365_("duraderas", durable);
        ListTag counts = new ListTag();
        for (Map.Entry<String, Integer> count : state.copyCounts().entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", count.getKey());
            entry.m_128405_("hechas", count.getValue());
            counts.add(entry);
        }
        tag.m_128365_("aMedias", counts);
        return tag;
    }
}
