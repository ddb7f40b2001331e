/*
 * Persists an ArenaStore's state as world saved data, with one record for the server and one per
 * player, told apart by a name suffix. load rebuilds three collections from the tag (a list of
 * ids, id-to-entry obligations and id-to-count progress), skips incomplete records and hands them
 * to the store in one load call. m_7176_ writes the same three lists back under the same keys,
 * after running an externally set save listener.
 */
package oneblock;

import app.arena.ArenaData;
import app.arena.ArenaStore;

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

/**
 * Saved world data holding an ArenaStore, which receives this::m_77762_ as its callback.
 */
public final class BridgeSavedData extends SavedData {
  private static final String SAVE_NAME_SUFFIX = "_puente";

  /**
   * Written as "version" on save; load does not read it back.
   */
  private static final int DATA_VERSION = 1;

  private final ArenaStore tracker = new ArenaStore(this::m_77762_);

  /**
   * volatile so a listener set on one thread is visible to the thread that saves; the default does
   * nothing.
   */
  private volatile Runnable saveListener = () -> {};

  public static BridgeSavedData forServer(MinecraftServer server) {
    return RegistryNames.loadSavedData(
        "panetonlive_plantilla",
        server.m_129783_().m_8895_(),
        BridgeSavedData::load,
        BridgeSavedData::new,
        SAVE_NAME_SUFFIX);
  }

  /**
   * Same loader as forServer, but the name gets "_" plus the player's UUID appended to the suffix,
   * so each player's data is stored under a distinct name.
   */
  public static BridgeSavedData forPlayer(MinecraftServer server, UUID uuid) {
    return RegistryNames
        .loadSavedData(
            "panetonlive_plantilla",
            server.m_129783_().m_8895_(),
            BridgeSavedData::load,
            BridgeSavedData::new,
            SAVE_NAME_SUFFIX + "_" + uuid);
  }

  public ArenaStore getTracker() {
    return this.tracker;
  }

  public void setSaveListener(Runnable listener) {
    this.saveListener = listener;
  }

  private static BridgeSavedData load(CompoundTag tag) {
    BridgeSavedData data = new BridgeSavedData();

    // 8 = string tags
    ListTag idTags = tag.m_128437_("aplicadas", 8);
    List<String> ids = new ArrayList<>(idTags.size());
    for (int i = 0; i < idTags.size(); i++) {
      ids.add(idTags.m_128778_(i));
    }

    // 10 = compound tags
    ListTag tags = tag.m_128437_("duraderas", 10);
    // LinkedHashMap keeps the stored order when the maps reach the tracker.
    Map<String, ArenaData.Entry> obligations = new LinkedHashMap<>();
    for (int i = 0; i < tags.size(); i++) {
      CompoundTag oblig = tags.m_128728_(i);
      String id = oblig.m_128461_("id");
      String index = oblig.m_128461_("accion");
      int faltan = oblig.m_128451_("faltan");
      // Records with an empty id or action, or with a remaining count of 0 or less, are dropped.
      // For a duplicate id, the later record wins because put replaces the earlier one.
      if (id.isEmpty() || index.isEmpty() || faltan <= 0) {
        continue;
      }
      obligations.put(id, new ArenaData.Entry(index, faltan));
    }

    ListTag contadores = tag.m_128437_("aMedias", 10);
    Map<String, Integer> active = new LinkedHashMap<>();
    for (int i = 0; i < contadores.size(); i++) {
      CompoundTag contador = contadores.m_128728_(i);
      String id = contador.m_128461_("id");
      int hechas = contador.m_128451_("hechas");
      // A count of 0 or less is not kept, so an id saved with hechas 0 disappears on the next
      // load.
      if (id.isEmpty() || hechas <= 0) {
        continue;
      }
      active.put(id, hechas);
    }

    data.tracker.load(ids, obligations, active);
    return data;
  }

  @Override
  public CompoundTag m_7176_(CompoundTag tag) {
    // Runs before anything is read from the tracker, so whatever the listener changes is what gets
    // written.
    this.saveListener.run();
    tag.m_128405_("version", DATA_VERSION);

    ListTag ids = new ListTag();
    for (String id : this.tracker.recentNames()) {
      ids.add(StringTag.m_129297_(id));
    }
    tag.m_128365_("aplicadas", ids);

    ListTag tags = new ListTag();
    for (Map.Entry<String, ArenaData.Entry> entry : this.tracker.entries().entrySet()) {
      CompoundTag oblig = new CompoundTag();
      oblig.m_128359_("id", entry.getKey());
      oblig.m_128359_("accion", entry.getValue().owner());
      oblig.m_128405_("faltan", entry.getValue().pots());
      tags.add(oblig);
    }
    tag.m_128365_("duraderas", tags);

    ListTag contadores = new ListTag();
    for (Map.Entry<String, Integer> entry : this.tracker.copyCounts().entrySet()) {
      CompoundTag contador = new CompoundTag();
      contador.m_128359_("id", entry.getKey());
      contador.m_128405_("hechas", entry.getValue());
      contadores.add(contador);
    }
    tag.m_128365_("aMedias", contadores);
    return tag;
  }
}
