/*
 * Keeps a queue of pending payment messages for each player UUID, stored with the world and read
 * back through load. addDebt appends to the end of a player's queue and popDebt takes from the
 * front, so messages come out in the order they went in. Players keep their first-insertion order.
 * Both mutators call m_77762_ after they change the map.
 */
package oneblock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registro server-side de pagos pendientes por jugador, guardado con el mundo.
 */
final class DebtData extends SavedData {
    private static final String DATA_NAME = "panetonlive_oneblock_por_cobrar";
    private static final String TAG_DEBTS = "deudas";
    private static final String TAG_PLAYER = "de";
    private static final String TAG_MESSAGES = "que";

    /**
     * Invariant: no key maps to an empty list, because popDebt removes a key once its list empties
     * and load only adds players that have at least one message.
     */
    private final Map<UUID, List<String>> debts = new LinkedHashMap<>();

    static DebtData getOrCreate(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                DebtData::load, DebtData::new, DATA_NAME);
    }

    void addDebt(UUID uuid, String message) {
        debts.computeIfAbsent(uuid, id -> new ArrayList<>()).add(message);
        m_77762_();
    }

    /** Extrae el siguiente pago pendiente; limpia la entrada si era el ultimo. */
    String popDebt(UUID uuid) {
        List<String> pending = debts.get(uuid);
        if (pending == null) {
            // A player with no queue gets null rather than an exception.
            return null;
        }
        String message = pending.remove(0);
        if (pending.isEmpty()) {
            debts.remove(uuid);
        }
        m_77762_();
        return message;
    }

    /** Jugadores con alguna deuda pendiente. */
    List<UUID> playersWithDebts() {
        // Returns a copy, so callers can call popDebt while looping over the result.
        return List.copyOf(debts.keySet());
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        debts.forEach((uuid, messages) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_(TAG_PLAYER, uuid);
            ListTag messagesTag = new ListTag();
            for (String message : messages) {
                messagesTag.add(StringTag.m_129297_(message));
            }
            entry.m_128365_(TAG_MESSAGES, messagesTag);
            list.add(entry);
        });
        tag.m_128365_(TAG_DEBTS, list);
        return tag;
    }

    static DebtData load(CompoundTag tag) {
        DebtData data = new DebtData();
        // 10 = compuesto, 8 = texto
        for (Tag entryTag : tag.m_128437_(TAG_DEBTS, 10)) {
            CompoundTag entry = (CompoundTag) entryTag;
            for (Tag messageTag : entry.m_128437_(TAG_MESSAGES, 8)) {
                // Each message goes through addDebt, which keeps the saved order and leaves out
                // players whose message list is empty.
                data.addDebt(entry.m_128342_(TAG_PLAYER), messageTag.m_7916_());
            }
        }
        return data;
    }
}
