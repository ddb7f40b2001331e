package app.arena;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Victorias y bajas de los participantes, guardadas en disco y avisadas a la app. */
public final class MatchScore {
    private static final Logger LOG = LoggerFactory.getLogger("demostream_arena/victorias");

    /** Archivo del marcador dentro de la carpeta dada. */
    public static final String MARKER_FILE = "marcador.json";

    /** Donde se guarda el marcador. */
    private final ViewerStatsStore store;

    /** Para avisar a la app de los rankings. */
    private final SignalDispatcher events;

    private final Leaderboard2 standings = new Leaderboard2();

    /** El marcador del combate en curso. */
    private final ScoreBoard scores = new ScoreBoard();

    /** Hay cambios que el disco no tiene todavia. */
    private boolean dirty;

    /** Cuenta regresiva del reintento de guardado. */
    private int retryCountdown;

    /** Reintento cada 5 segundos. */
    private static final int SAVE_RETRY_TICKS = 20 * 5;

    public MatchScore(Path configDir, SignalDispatcher events) {
        this.store = new ViewerStatsStore(configDir.resolve(MARKER_FILE),
                msg -> LOG.warn("[victorias] {}", msg));
        this.events = events;
    }

    /** Carga el marcador del disco y lo avisa a la app. */
    public void load() {
        standings.restore(store.load());
        // No participant is highlighted after a load.
        publishRankings(null, 0, null);
    }

    public Leaderboard2 getStandings() {
        return standings;
    }

    public ScoreBoard getScoreBoard() {
        return scores;
    }

    /** Suma victorias a uno; devuelve su total. Guarda y avisa al instante. */
    public int recordWin(ViewerId viewer, int amount) {
        int total = standings.recordWin(viewer.key(), viewer.label(), amount);
        // Saves before notifying. The notice goes out even if the save failed and is waiting for a
        // retry.
        save();
        publishRankings(new SignalPayloads.PlayerRef(viewer.key(), viewer.label()), amount, null);
        return total;
    }

    /** Suma victorias a cada uno del grupo, en un solo aviso. */
    public void recordWins(List<ViewerId> group, int amount) {
        if (group == null || group.isEmpty()) return;
        for (ViewerId g : group) {
            // The loop only updates the standings. The group gets one save and one notice in
            // total, not one per member.
            standings.recordWin(g.key(), g.label(), amount);
        }
        save();
        publishRankings(null, 0, null);
    }

    /** Una baja para uno; devuelve el total que le lleva el marcador del combate. */
    public int recordLoss(ViewerId viewer) {
        standings.recordLoss(viewer.key(), viewer.label());
        // la baja tambien se anota en el marcador del combate
        int total = scores.addWin(viewer.key());
        save();
        publishRankings(null, 0, new SignalPayloads.PlayerRef(viewer.key(), viewer.label()));
        return total;
    }

    /** Renombra en el panel al lider del combate con el nombre que da {@code dress}; devuelve su clave o null. */
    public String awardLeader(Function<String, String> dress) {
        String who = scores.leader();
        // Without a leader, nothing is renamed or saved.
        if (who != null) {
            standings.rename(who, dress.apply(who));
            save();
        }
        return who;
    }

    /** Saca a uno del panel. */
    public boolean removeParticipant(String key) {
        boolean removed = standings.remove(key);
        if (removed) save();
        return removed;
    }

    /** Vacia el panel; devuelve cuantos se borraron. */
    public int clearStandings() {
        int removed = standings.clear();
        // If nothing was removed, nothing is written.
        if (removed > 0) save();
        return removed;
    }

    public void reset() {
        standings.reset();
        save();
        publishRankings(null, 0, null);
    }

    public void renameEntry(ViewerId viewer) {
        if (standings.renameEntry(viewer.key(), viewer.label())) save();
    }

    /** Al final del tick: reintenta un guardado fallido. */
    public void tick() {
        // The countdown only runs while a save is pending.
        if (!dirty) return;
        // Any other save that succeeds in the meantime also clears dirty and stops the retries.
        if (--retryCountdown <= 0) save();
    }

    /**
     * Escribe el panel al disco. Si falla, el panel sigue sirviendo en memoria, se avisa una sola vez y
     * se reintenta desde {@link #tick}.
     */
    private void save() {
        // RuntimeException is caught too, so a failing store never breaks the caller that changed
        // the standings.
        try {
            store.save(standings.entries());
            dirty = false;
        } catch (
                IOException | RuntimeException e) {
            // Logs only on the change from saved to unsaved. Repeated failures stay silent until a
            // success clears dirty.
            if (!dirty) LOG.error("[victorias] no se pudo guardar el marcador; se reintenta cada 5 s", e);
            dirty = true;
            retryCountdown = SAVE_RETRY_TICKS;
        }
    }

    public boolean isSaved() {
        return !dirty;
    }

    /** Manda los dos rankings completos a la app, con el participante que cambio en cada uno. */
    private void publishRankings(SignalPayloads.PlayerRef saint, int saintDelta, SignalPayloads.PlayerRef fallen) {
        // The lambdas read the standings when they are invoked, not when broadcast is called. Only
        // the wins ranking carries a delta; losses always send 0.
        events.broadcast("victorias.ranking",
                () -> SignalPayloads.rankingPayload("victorias", toRankingEntries(standings.wins(), true), saint, saintDelta));
        events.broadcast("bajas.ranking",
                () -> SignalPayloads.rankingPayload("bajas", toRankingEntries(standings.losses(), false), fallen, 0));
    }

    private static List<SignalPayloads.RankEntry> toRankingEntries(List<Leaderboard2.Entry> from, boolean wins) {
        List<SignalPayloads.RankEntry> out = new ArrayList<>(from.size());
        for (Leaderboard2.Entry e : from) {
            // The wins flag picks which count goes into each entry.
            out.add(new SignalPayloads.RankEntry(new SignalPayloads.PlayerRef(e.key(), e.label()),
                    wins ? e.wins() : e.losses()));
        }
        return out;
    }
}
