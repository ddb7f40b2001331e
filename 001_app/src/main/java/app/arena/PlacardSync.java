package app.arena;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlacardSync {
    /**
     * One window shared by every type key in sendTransition; a repeat of the same type inside 600
     * ms is dropped.
     */
    static final long DEDUP_WINDOW_MS = 600L;

    private PlacardSync() {
    }

    /**
     * Static state shared by all callers until reset() clears it.
     */
    private static final Map<String, Long> lastSent = new HashMap<>();
    private static int[] lastIds = new int[0];
    private static int lastActive = -1;
    private static int[] lastStates = new int[0];

    public static void sendState(PieceState piece, DanceScheduler.DancePriority priority) {
        if (piece == null || !piece.isEntityAlive()) return;
        GolemTargetData.send(new GolemTargetData.SendRequest(piece.getEntity().m_19879_(), -1, priority));
    }

    /** Envía el intercambio de una pieza a otra, como mucho una vez por tipo dentro de la ventana. */
    public static void sendTransition(PieceState from, PieceState to, long now) {
        // Dedup is keyed only by the source piece's type name, so a second transition of that type
        // to another target within the window is dropped.
        if (!isDue(lastSent, from.getTypeName(), now)) return;
        GolemTargetData.send(new GolemTargetData.SendRequest(
                from.getEntity().m_19879_(), to.getEntity().m_19879_(),
                DanceScheduler.DancePriority.REY));
    }

    /** Devuelve true y anota el instante si la clave no se envió dentro de la ventana. */
    static boolean isDue(Map<String, Long> lastSent, String type, long now) {
        Long last = lastSent.get(type);
        // Example: last=1000 gives skip at 1400, send at 1600; a clock that went back (now=900)
        // also sends and overwrites the stamp.
        if (last != null && now - last < DEDUP_WINDOW_MS && now >= last) return false;
        lastSent.put(type, now);
        return true;
    }

    /** Envía el estado de todas las piezas en un solo paquete si ha cambiado desde el último envío. */
    public static void syncAll(List<PieceState> pieces) {
        int[] ids = new int[pieces.size()];
        int active = -1;
        List<ArrayIndexUtil.LayoutResult> layouts = new ArrayList<>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            PieceState piece = pieces.get(i);
            ids[i] = piece.getEntity().m_19879_();
            // Active is the id of the first piece with a level, or -1 when none has one.
            if (piece.hasLevel() && active < 0) active = ids[i];
            layouts.add(buildLayoutEntry(piece));
        }
        int[] states = ArrayIndexUtil.toIntArray(layouts);
        // Nothing is sent unless ids, active piece or flattened states differ from the previous
        // batch.
        if (active == lastActive && Arrays.equals(ids, lastIds) && Arrays.equals(states, lastStates)) return;
        lastIds = ids;
        lastActive = active;
        lastStates = states;
        GolemTargetData.send(new GolemTargetData.SendBatch(ids, active, states));
    }

    /** Cada nivel de equipo por encima del primero suma uno al extra. */
    private static ArrayIndexUtil.LayoutResult buildLayoutEntry(PieceState piece) {
        // Example: weapon level 3 and armor level 1 give 2 + 0 = 2; levels at or below 1 add
        // nothing.
        int weaponExtra = Math.max(0, ArenaEquipment.weaponTierOf(piece.getEntity()).getNivel() - 1);
        int armorExtra = Math.max(0, ArenaEquipment.armorTierOf(piece.getEntity()).getLevel() - 1);
        return new ArrayIndexUtil.LayoutResult(piece.getEntity().m_19879_(), piece.getProfile().ordinal(), piece.getLevel(),
                piece.getCharges(), piece.getReach(), weaponExtra + armorExtra);
    }

    /**
     * Clears both the last batch and the transition stamps, so earlier sends no longer suppress
     * anything.
     */
    public static void reset() {
        lastIds = new int[0];
        lastActive = -1;
        lastStates = new int[0];
        lastSent.clear();
    }
}
