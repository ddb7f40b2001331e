package app.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one arena round through its phases, passes the work to the collaborators it is given, and
 * saves its state to NBT so it can be restored later.
 */
public final class ArenaRound {

        private static final Logger log = LoggerFactory.getLogger("streamshow_arena/ronda");

        

        private final ArenaFight state = new ArenaFight();

        private final CooldownTracker guard = new CooldownTracker();

        private final AvatarManager players;

        private final DripstoneBarrier zone;

        private final ArenaScene scores;

        private final PodiumCeremony rewards;

        private final MatchScore stats;

        private final EntitySoundPlayer countdown;

        private final SignalDispatcher events;

        private final Supplier<ArenaConfig2> settings;

        

        /** Instantánea de cada jugador que entró, por clave; se usa al mostrar el podio. */

        private final Map<String, FighterSnapshot> photos = new HashMap<>();

        /**
         * Maps each key to a display name. It is filled by registerPhoto and beginFight and
         * emptied only by restart, so names from earlier fights still resolve and still count.
         */
        private final Map<String, String> names = new HashMap<>();

        

        /** A quien se avisa cuando la arena se reinicia o empieza una pelea. */

        private RoundListener listener;

        

        /** Si el diario de la escena tiene datos de una pelea ya empezada. */

        private boolean dirty;

        

        public ArenaRound(
	AvatarManager players,
	DripstoneBarrier zone,
	ArenaScene scores,
	PodiumCeremony rewards,
	MatchScore stats,
	EntitySoundPlayer countdown,
	SignalDispatcher events,
	Supplier<ArenaConfig2> settings) {
                this.players = players;
                this.zone = zone;
                this.scores = scores;
                this.rewards = rewards;
                this.stats = stats;
                this.countdown = countdown;
                this.events = events;
                this.settings = settings;
        }

        

        /** Quien recibe los avisos de reinicio y de inicio de pelea. */

        public void setListener(RoundListener listener) {
                this.listener = listener;
        }

        

        /** El estado de la ronda. */

        public ArenaFight getState() {
                return state;
        }

        

    /* --- de una fase a la otra --- */

        

        /**

         * Reinicia la arena: limpia premios, jugadores, zona, estadísticas, fotos,

         * nombres y diario, y avisa al oyente si lo hay.

         */

        public ArenaFight.Rejection restart(long now) {
                // This is read before reset so the listener receives the value from before the
                // reset.
                boolean hadBattle = state.isDoubleTime();

                // Nothing is cleared when reset refuses; the rejection is returned as is.
                ArenaFight.Rejection neg = state.reset(now, players.isEmpty());
                if (neg != null)
                        return neg;

                rewards.clear();
                players.clearAll();
                zone.reset();
                stats.getScoreBoard().clear();

                photos.clear();
                names.clear();
                scores.clearDiary();

                dirty = false;

                if (listener != null)
                        listener.onReset(hadBattle);

                log.info("[arena] arena reiniciada");

                broadcastPhase();

                return null;
        }

        

        /** Abre las inscripciones; si quedó algo de una pelea anterior, limpia el diario. */

        public ArenaFight.Rejection openEnrollment() {
                ArenaFight.Rejection neg = state.openRegistration();
                if (neg != null)
                        return neg;

                // The diary is cleared only if a fight has written to it since the last clear.
                // That flag is set by beginFight or restored by loadState.
                if (dirty) {
                        scores.clearDiary();

                        dirty = false;
                }

                log.info("[arena] inscripciones abiertas");

                broadcastPhase();

                return null;
        }

        

        /** Empieza la cuenta atrás con los segundos de la configuración. */

        public ArenaFight.Rejection startCountdown() {
                // The config is read once so the state, the first sound and the signal all use the
                // same number of seconds.
                int totalSeconds = settings.get().getCountdown();

                ArenaFight.Rejection neg = state.startCountdown(players.getActiveAvatars().size(), totalSeconds);
                if (neg != null)
                        return neg;

                // The first beep plays with left equal to total.
                countdown.playPitchedDefault(totalSeconds, totalSeconds);

                events.emit("ronda.cuenta_atras", () -> SignalPayloads.startPayload(totalSeconds, totalSeconds));

                broadcastPhase();

                return null;
        }

        

        /**

         * Termina la pelea: si el resultado ya está decidido usa ese ganador; si no,

         * elige al mejor entre los que siguen dentro. Si corresponde, muestra el podio.

         */

        public ArenaFight.Rejection resolveFight() {
                // The podium is shown only when claimWinReward succeeds. handleAction and
                // onPlayerChanged use the same kind of guard.
                if (state.isInPhase(ArenaFight.Phase.TERMINADA)) {
                        // ya terminó: solo abre el podio.

                        if (state.claimWinReward())
                                revealPodium();

                        return null;
                }

                if (!state.isInPhase(ArenaFight.Phase.PELEA))
                        return new ArenaFight.Rejection("solo_en_pelea");

                ArenaFight.SubmitResult res =
                        state.submitRanking(playerIds());

                // An accepted ranking carries the winner in its message. Otherwise the best
                // survivor by live stats wins.
                endRound(res.accepted() ? res.message() : BestPicker.bestName(survivorStats()));

                if (state.claimWinReward())
                        revealPodium();

                return null;
        }

        

        /* --- botón --- */

        

        /**

         * Ejecuta la acción que toca en la fase actual, si el control de tiempo lo

         * permite. Devuelve qué acción era, si se ejecutó y el rechazo, si lo hubo.

         */

        public ActionResult handleAction(String actorName, long now) {
                ArenaFight.Action action = state.nextAction();

                // A press with nothing to do is still recorded by the guard, so it affects that
                // actor's next allowed press.
                if (action == ArenaFight.Action.NINGUNA) {
                        guard.register(actorName, action, now);

                        return new ActionResult(action, false, null);
                }

                // A press the guard refuses returns not advanced and no rejection.
                if (!guard.register(actorName, action, now))
                        return new ActionResult(action, false, null);

                ArenaFight.Rejection neg =
                        switch (action) {
                                case ABRIR_INSCRIPCIONES -> openEnrollment();

                                case EMPEZAR_PELEA -> startCountdown();

                                case REVELAR_PODIO -> {
                                        if (state.claimWinReward())
                                                revealPodium();

                                        yield null;
                                }

                                case REINICIAR -> restart(now);

                                default -> null;
                        };

                // This is true whenever the action ran, even if the action returned a rejection,
                // so callers must check rejection as well as advanced.
                return new ActionResult(action, true, neg);
        }

        

        /** Avisos de la ronda: reinicio de la arena e inicio de la pelea. */

        public interface RoundListener {
                void onReset(boolean hadBattle);

                void onStart();
        }

        

        /** Lo que pasó al tocar el botón: qué acción era y si avanzó el duelo o no. */

        public record ActionResult(ArenaFight.Action action, boolean advanced, ArenaFight.Rejection rejection) {}

        

    /* --- el latido (cada tick del servidor) --- */

        

        /** Latido de la ronda: avanza el reloj y atiende la cuenta atrás o la pelea. */

        public void tick() {
                // The clock advances on every tick, in every phase, before the phase work runs.
                state.tickElapsed();

                if (state.isInPhase(ArenaFight.Phase.CUENTA))
                        tickCountdown();

        else if (state.isInPhase(ArenaFight.Phase.PELEA))
                        tickFight();

        }

        

        /** Cada que cambia un jugador: si el duelo ya puede decidir le da el empujoncito. */

        public void onPlayerChanged() {
                // The ranking is resubmitted on every change, and the round ends only when it is
                // accepted.
                if (state.isInPhase(ArenaFight.Phase.PELEA)) {
                        ArenaFight.SubmitResult res =
                                state.submitRanking(playerIds());

                        if (res.accepted())
                                endRound(res.message());

            } else if (state.isInPhase(ArenaFight.Phase.TERMINADA) && state.tickFinish()) {
                        revealPodium();
                }

        }

        

    /* --- la cuenta atrás --- */

        

        /**

         * Avanza la cuenta atrás: cada segundo suena y se avisa; se cancela si quedan

         * menos de dos; al terminar empieza la pelea.

         */

        private void tickCountdown() {
                int total = state.countdownSeconds();

                // The current number of players inside is passed each tick; the log shows
                // CANCELADA means fewer than two remain.
                switch (state.tickCountdown(players.getActiveAvatars().size())) {
                        case SEGUNDO -> {
                                // This is read after tickCountdown so the sound and signal use the
                                // updated count.
                                int left = state.secondsLeft();

                                countdown.playPitchedDefault(total, left);

                                events.emit("ronda.cuenta_atras", () -> SignalPayloads.startPayload(left, total));
                        }
                        case CANCELADA -> {
                                log.info("[arena] cuenta atras cancelada: quedan menos de dos");

                                broadcastPhase();
                        }
                        case EMPIEZA -> beginFight();
                        default -> {
                        // todavía no le toca nada al tick de esta cuenta.
                        }
                }
        }

        

        /** Comienza la pelea: prepara la zona, a los jugadores y sus armas, y avisa. */

        private void beginFight() {
                // Names are not cleared here, unlike photos and the scoreboard.
                rewards.clear();

                photos.clear();
                stats.getScoreBoard().clear();

                zone.applyPreset(settings.get().getPreset());

                for (PieceState avatar : players.getActiveAvatars()) {
                        // The name is stored before transforming, so displayName still works after
                        // the avatar leaves.
                        names.put(avatar.getTypeName(), avatar.getType().label());

                        if (avatar.getProfile().isInterruptible())
                                players.transformAvatar(avatar, avatar.getProfile(), false);

                        players.refreshHealth(avatar, true);

            // espada de madera para quien tenga la mano principal vacía.

                        if (avatar.getEntity().m_21205_().m_41619_()) {
                                ArenaEquipment.giveWeapon(avatar.getEntity(), WeaponTier.MADERA, avatar.getLabel());
                        }

                }

                // Set so the next openEnrollment clears the diary. saveState also writes it.
                dirty = true;

                countdown.playDefaultSound();

                if (listener != null)
                        listener.onStart();

                // The result is ignored here, so the fight never ends inside beginFight even if
                // the ranking is accepted at once. Only later submissions can end the round.
                state.submitRanking(playerIds());

                log.info("[arena] pelea iniciada con {}", players.getActiveAvatars().size());

                broadcastPhase();
        }

        

    /* --- durante el duelo --- */

        

        /**

         * Latido de la pelea: ajusta la zona según el tiempo transcurrido y, si la zona

         * cambió, avisa su nuevo estado.

         */

        private void tickFight() {
                ArenaConfig2 config = settings.get();

                zone.setWet(Cooldowns.isPendingExpired(true, state.elapsedSeconds(), config.getSpikeDamage()));

                // The event and the broadcast go out only on ticks where the zone reports a
                // change.
                if (zone.tick(config, players.getActiveAvatars().stream().map(PieceState::getEntity).toList())) {
                        int stalactites =
                                zone.getStalactiteCount();

                        int cutoff =
                                zone.computeCutoff(config);

                        int grown =
                                zone.growAt(config);

                        // A negative cutoff is sent as null, and grown is clamped, so -3 is sent
                        // as 0.
                        events.emit("ronda.cuenta_atras", () -> SignalPayloads.closePayload(stalactites,
                                        cutoff < 0 ? null : cutoff,
                                        Math.max(0, grown)));

                        broadcastPhase();
                }
        }

        

        /** Registra a un jugador que entró y guarda su instantánea y su nombre. */

        public void registerPhoto(FighterSnapshot snapshot) {
                // A second snapshot with the same key replaces the first in photos and names.
                state.addJoined(snapshot.key());

                photos.put(snapshot.key(), snapshot);
                names.put(snapshot.key(), snapshot.name());
        }

        

        /** Cierra la ronda: anota ganador o empate, suma los puntos y avisa. */

        private void endRound(String typeName) {
                // finish must run before hasWinner, isDoubleTime and podium are read below.
                state.finish(typeName);

                zone.reset();

                boolean doubleRun = state.isDoubleTime();

                if (state.hasWinner()) {
                        String playerName = displayName(typeName);

                        ViewerId champion = new ViewerId(typeName, playerName);

                        // Every tied player gains this same amount. With three tied and a
                        // multiplier of 2, each gains 2.
                        int points = state.timeMultiplier();

                        int wins = stats.recordWin(champion, points);

                        // awardLeader runs before rankOf and before the MVP entry is read, so both
                        // see the updated board.
                        String mvpKey = stats.awardLeader(this::displayName);

                        int place = stats.getStandings().rankOf(typeName);

                        SignalPayloads.MvpStat mvpStat = null;

                        if (mvpKey != null) {
                                ScoreBoard.ScoreEntry entry = stats.getScoreBoard().get(mvpKey);

                                mvpStat = new SignalPayloads.MvpStat(
                                        new SignalPayloads.PlayerRef(mvpKey, displayName(mvpKey)),
                                        entry.wins(),
                                        entry.points(),
                                        entry.losses());
                        }

                        // A lambda can capture only effectively final locals, and mvpStat is
                        // reassigned above, so this final copy is what the event payload captures.
                        SignalPayloads.MvpStat mvp = mvpStat;

                        rewards.playCelebration(typeName);

                        events.emit("ronda.ganador", () -> SignalPayloads.playerScore(new SignalPayloads.PlayerRef(typeName, playerName), points, wins, place, doubleRun, mvp));

                        log.info("[arena] {} gano (+{}, total {})", playerName, points, wins);

                } else {
            // empate: cada empatado suma los puntos de la ronda.

                        stats.awardLeader(this::displayName);

                        // This counts every stored name since the last restart, not only players
                        // still inside.
                        int entered =
                                names.size();

                        int points =
                                state.timeMultiplier();

                        List<String> tie =
                                state.podium();

                        List<ViewerId> viewers =
                                new ArrayList<>(tie.size());

                        List<SignalPayloads.PlayerRef> refs =
                                new ArrayList<>(tie.size());

                        for (String id : tie) {
                                String tiedName = displayName(id);

                                viewers.add(new ViewerId(id, tiedName));

                                refs.add(new SignalPayloads.PlayerRef(id, tiedName));
                        }

                        stats.recordWins(viewers, points);

                        events.emit("ronda.empate", () -> SignalPayloads.tiePayload(doubleRun, entered, points, refs));

                        log.info("[arena] empate ({} empatados, +{} cada uno)", refs.size(), points);
                }

                broadcastPhase();
        }

        

        /** Muestra el podio con el ganador, los que entraron, sus fotos y sus bajas. */

        private void revealPodium() {
                rewards.showPodium(state.winner(), state.joined(), photos, typeName -> stats.getScoreBoard().get(typeName).wins());

                broadcastPhase();
        }

        

    /* --- utilidades --- */

        

        /** El nombre visible de un jugador: el del avatar activo, el guardado o la propia clave. */

        private String displayName(String typeName) {
                // A live avatar's label is preferred, then the stored name, then the key itself.
                PieceState avatar = players.getAvatar(typeName);

                if (avatar != null)
                        return avatar.getType().label();

                return names.getOrDefault(typeName, typeName);
        }

        

        /** La lista de todos los que están en la arena (por nombre). */

        private List<String> playerIds() {
                List<PieceState> allAvatars = players.getActiveAvatars();

                // This local hides the names field; the field is left untouched.
                List<String> names = new ArrayList<>(allAvatars.size());

                for (PieceState avatar : allAvatars) names.add(avatar.getTypeName());

                return names;
        }

        

        /** Recoge las estadísticas vivas de cada sobreviviente, para elegir al mejor. */

        private List<BestPicker.Candidate> survivorStats() {
                List<BestPicker.Candidate> candidates = new ArrayList<>();

                for (PieceState avatar : players.getActiveAvatars()) {

                        ScoreBoard.ScoreEntry entry = stats.getScoreBoard().get(avatar.getTypeName());

                        candidates.add(new BestPicker.Candidate(avatar.getTypeName(), entry.points(), avatar.getEntity().m_21223_(), avatar.getEntity().m_21233_(), entry.hits()));

                }

                return candidates;
        }

        

    /* --- datos para mostrar en las barras --- */

        

        /** Cuántos jugadores hay: el mayor entre los que siguen dentro y los nombres guardados. */

        public int playerCount() {
                // With 3 inside and 5 stored names, this returns 5.
                return Math.max(players.getActiveAvatars().size(), names.size());

        }

        

        /** El menor entre el valor de la zona y el de la configuración. */

        public int capacity() {
                return Math.min(zone.getMaxHeight(), settings.get().getMinRadius());

        }

        

        /**

         * Avisa el estado completo de la ronda: fase, jugadores, zona, regla de cierre,

         * cuenta atrás y ganador.

         */

        public void broadcastPhase() {
                ArenaConfig2 config = settings.get();

                // Only the first two labels are used.
                String[] labels = SignalPayloads.phaseLabels(state.phase().name(), state.isDraw());

                int inside = players.getActiveAvatars().size();
                int joined = playerCount();
                // Outside CUENTA this is -1.
                int countdownSeconds = state.isInPhase(ArenaFight.Phase.CUENTA) ? state.secondsLeft() : -1;

                SignalPayloads.PlayerRef winner =
                        state.hasWinner() ? new SignalPayloads.PlayerRef(state.winner(), displayName(state.winner())) : null;

                int spikes = zone.getStalactiteCount();
                boolean doubleRun = state.isDoubleTime();

                events.broadcast("ronda.fase", () -> SignalPayloads.roundState(labels[0], labels[1],
                                doubleRun,
                                inside,
                                joined,
                                spikes,
                                capacity(),
                                new SignalPayloads.ClosingRule(config.getCloseSeconds(), config.getCloseBlocks()),
                                countdownSeconds,
                                winner));

        }

        

    /* --- persistencia: el duelo sobrevive al reinicio del servidor --- */

        

        /** Guarda el estado de la ronda en NBT. */

        public CompoundTag saveState() {
                // The keys written here must match the ones loadState reads.
                ArenaFight.Snapshot snap = state.snapshot();

                CompoundTag tag = new CompoundTag();

        // la fase se guarda por su nombre.

                tag.m_128359_("fase", snap.phase().name());

                tag.m_128359_("ganador", snap.winner());

                tag.m_128379_("empate", snap.draw());
                tag.m_128379_("reyes", snap.doubleTime());
                tag.m_128405_("cuentaTotal", snap.countdownSeconds());
                tag.m_128405_("cuentaTicks", snap.countdownTicks());
                tag.m_128405_("relojDePelea", snap.elapsedTicks());
                tag.m_128379_("podio", snap.rewardGiven());

                ListTag eliminated = new ListTag();

                for (String viewer : snap.joined()) eliminated.add(StringTag.m_129297_(viewer));

                tag.m_128365_("eliminados", eliminated);

                // This is read back as the first argument of regenerate.
                tag.m_128405_("radio", zone.getStalactiteCount());

                tag.m_128405_("ticksDePelea", zone.getMinHeight());

                tag.m_128379_("sucio", dirty);

                CompoundTag photoTag = new CompoundTag();

                photos.forEach((id, photo) -> photoTag.m_128365_(id, photo.toTag()));

                tag.m_128365_("fotos", photoTag);

                CompoundTag nameTag = new CompoundTag();

                names.forEach(nameTag::m_128359_);

                tag.m_128365_("nombres", nameTag);

                CompoundTag statsTag = new CompoundTag();

                stats.getScoreBoard().snapshot().forEach((id, entry) -> {
                        CompoundTag e = new CompoundTag();

                        // These four fields are read back in this order into the ScoreEntry
                        // constructor.
                        e.m_128405_("bajas", entry.wins());

                        e.m_128347_("dano", entry.points());

                        e.m_128405_("ataques", entry.hits());

                        e.m_128405_("totems", entry.losses());

                        statsTag.m_128365_(id, e);
                });

                tag.m_128365_("estadisticas", statsTag);

                return tag;

        }

        

        /**

         * Restaura la ronda desde NBT. En plena pelea también se rehace la zona con el

         * radio y los ticks guardados; si la lectura falla, se avisa en el registro.

         */

        public void loadState(CompoundTag tag, int nowTicks) {
                // An empty tag returns before broadcastPhase, so no state is sent in that case.
                if (tag.m_128456_()) return;

                try {
                        List<String> eliminated = new ArrayList<>();

                        // Element type 8 is the NBT string id, so entries of any other type are
                        // not returned.
                        for (Tag viewer : tag.m_128437_("eliminados", 8)) eliminated.add(viewer.m_7916_());


                        // If any step below throws, for example valueOf on an unknown phase name,
                        // the parts restored before it stay in place. Photos, names and stats are
                        // added to the existing maps, not replacing them.
                        state.restore(new ArenaFight.Snapshot(
                                ArenaFight.Phase.valueOf(tag.m_128461_("fase")),
                                tag.m_128461_("ganador"),
                                tag.m_128471_("empate"),
                                tag.m_128471_("reyes"),
                                tag.m_128451_("cuentaTotal"),
                                tag.m_128451_("cuentaTicks"),
                                tag.m_128471_("podio"),
                                eliminated,
                                tag.m_128451_("relojDePelea")), nowTicks);

                        dirty = tag.m_128471_("sucio");

                        CompoundTag photoTag = tag.m_128469_("fotos");

                        for (String id : photoTag.m_128431_())
                                photos.put(id, FighterSnapshot.fromTag(photoTag.m_128469_(id)));


                        CompoundTag nameTag = tag.m_128469_("nombres");

                        for (String id : nameTag.m_128431_()) names.put(id, nameTag.m_128461_(id));


                        Map<String, ScoreBoard.ScoreEntry> entries = new HashMap<>();

                        CompoundTag statsTag = tag.m_128469_("estadisticas");

                        for (String id : statsTag.m_128431_()) {
                                CompoundTag e = statsTag.m_128469_(id);

                                entries.put(id, new ScoreBoard.ScoreEntry(
                                        e.m_128451_("bajas"),
                                        e.m_128459_("dano"),
                                        e.m_128451_("ataques"),
                                        e.m_128451_("totems")));

                        }

                        stats.getScoreBoard().restore(entries);

                        // The preset is set before regenerate, and both only in PELEA. In every
                        // other phase the zone is reset.
                        if (state.isInPhase(ArenaFight.Phase.PELEA))
                                zone.setPreset(settings.get().getPreset());


                        if (state.isInPhase(ArenaFight.Phase.PELEA))
                                zone.regenerate(tag.m_128451_("radio"), tag.m_128451_("ticksDePelea"), settings.get().getDensity());
                        else zone.reset();


        } catch (RuntimeException cause) {
                        // State read before the failure stays in place, and the broadcast below
                        // still runs.
                        log.warn("[ronda] la ronda guardada no se pudo leer; se empieza libre: {}", cause.getMessage());

                }

                // This runs after both a successful and a failed read.
                broadcastPhase();
        }

}
