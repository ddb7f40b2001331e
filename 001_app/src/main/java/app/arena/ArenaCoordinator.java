package app.arena;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cablea los listeners que cruzan sistemas de la arena: muertes,
 * ciclo de la ronda, combate y eliminación, sin que los sistemas
 * se conozcan entre sí.
 */
final class ArenaCoordinator implements ValueSink,
        ArenaRound.RoundListener,
        ArenaPhysics.EliminationListener,
        FissureManager.FissureListener {

    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_arena");

    private final ArenaManager manager;

    ArenaCoordinator(final ArenaManager manager) {
        // The manager is assigned first because every callback registered below reads it.
        this.manager = manager;
        // ── Muertes ─────────────────────────────────
        manager.duels.setListener(this);
        // ── Ciclo de la ronda ───────────────────────
        manager.round.setListener(this);
        // ── Combate ─────────────────────────────────
        manager.combat.setListener(this);
        // ── Eliminación ─────────────────────────────
        manager.physics.setListener(this);
        // ── Puerta de duelo del mapa ────────────────
        manager.combat.setSpikesRaised(this::isActive);
    }

    private boolean isFighting() {
        return manager.round.getState().isInPhase(ArenaFight.Phase.PELEA);
    }

    // ─────────────── Muerte (ValueSink) ──────────────────

    @Override
    public int onDeathDetailed(final PieceState victim,
                               final FighterSnapshot snapshot, final PieceState killer,
                               final ArenaHazard hazard, final int value) {
        // The photo is registered before the phase is broadcast.
        manager.round.registerPhoto(snapshot);
        manager.round.broadcastPhase();
        // Solo suma puntos quien mata durante la pelea.
        return killer != null && isFighting()
                ? manager.records.recordLoss(killer.getType()) : 0;
    }

    @Override
    public void onDeath(final PieceState victim, final PieceState killer,
                        final ArenaHazard hazard) {
        // The victim's score entry is cleared, separately from the points returned in
        // onDeathDetailed.
        manager.records.getScoreBoard().remove(victim.getTypeName());
    }

    // ─────────────── Duelo ───────────────────────────────

    /**
     * Empareja a los dos primeros luchadores si los marcadores lo
     * permiten y después avanza los marcadores.
     */
    void tickDuel() {
        final List<PieceState> round =
                manager.fighters.getActiveAvatars();
        // Indices 0 and 1 are read only when canPair accepts. markers.tick() below runs on every
        // call, paired or not.
        if (manager.markers.updateStreak(isFighting(), round.size())) {
            final PieceState bait = round.get(0);
            final PieceState hole = round.get(1);
            manager.markers.start(bait.getEntity(), hole.getEntity());
            manager.hazards.playPairSound(bait.getEntity(), hole.getEntity());
            // The payload goes as a supplier and is built only when send invokes it.
            manager.signals.emit("ronda.duelo",
                    () -> SignalPayloads.duelPayload(ArenaPhysics.publicSnapshot(bait),
                            ArenaPhysics.publicSnapshot(hole)));
        }
        manager.markers.tick();
    }

    // ─────────────── Puerta de duelo del mapa ─────────────

    @Override
    public boolean isActive() {
        // True only during PELEA and while the cooldown derived from elapsed seconds and
        // getSpikeDamage() is active.
        return isFighting() && Cooldowns.isActive(
                manager.round.getState().elapsedSeconds(),
                manager.config.getSpikeDamage());
    }

    /** Una pieza toco los pinchos (o la lava, que llega por onHit): el combate la hiere. */
    @Override
    public void onSpikeHit(final PieceState agent) {
        manager.combat.onSpikeContact(agent);
    }

    // ─────────────── Entrada y salida del combate ────────

    // The combat reads its pieces from the avatar list every tick, so a joining piece only needs
    // its visuals synced and a leaving one its score entry dropped.
    public void onJoin(final PieceState nickname) {
        manager.combat.syncVisuals();
    }

    public void onLeave(final PieceState nickname) {
        manager.records.getScoreBoard().remove(nickname.getTypeName());
    }

    // ─────────────── Entrada a la arena ──────────────────

    /**
     * Equipa al luchador, le asigna premios, sincroniza el estado y
     * registra la entrada en el log.
     */
    void onEnter(final PieceState nickname, final int slot) {
        // Only fighters already in records receive the CUERO armor set.
        if (manager.records.getStandings().contains(nickname.getTypeName())) {
            ArenaEquipment.giveArmorSet(nickname.getEntity(), ArmorTier.CUERO);
        }
        manager.prizes.claimRewards(nickname, isFighting());
        manager.king.tickEffects();
        manager.round.broadcastPhase();
        PlacardSync.sendState(nickname, DanceScheduler.DancePriority.ENTRA);
        final int count = manager.fighters.getAvatarCount();
        // Each of the first 15 entries is logged, then every fifth count: 20, 25, 30 and so on.
        if (count <= 15 || count % 5 == 0) {
            LOG.info("[arena] {} entro a la arena ({})", nickname.getType().label(), count);
        }
    }

    /**
     * Avisa de los luchadores que perdieron su entidad y, si hubo
     * alguno, difunde de nuevo la fase.
     */
    void onEntitiesDropped(final List<PieceState> dropped) {
        for (final PieceState nickname : dropped) {
            LOG.warn("[arena] {} perdio su entidad fuera de la derrota de la arena", nickname.getTypeName());
        }
        // The phase is broadcast once per batch, not once per dropped fighter.
        if (!dropped.isEmpty()) {
            manager.round.broadcastPhase();
        }
    }

    // ─────────────── ArenaRound.RoundListener ────────────

    @Override
    public void onReset(final boolean quake) {
        manager.king.reset(quake);
        manager.combat.reset();
        manager.spawns.clear();
        manager.entries.clear();
        manager.minecraftLink.flushQueue();
    }

    @Override
    public void onStart() {
        manager.combat.startFight();
    }

    // ─────────────── Puntuación ──────────────────────────

    @Override
    public void refresh(final PieceState nickname) {
        // refresh sets the score to 0, whereas refreshTo adds to the existing score.
        manager.records.getScoreBoard().addPoints(nickname.getTypeName(), 0.0);
    }

    @Override
    public void refreshTo(final PieceState nickname, final double total) {
        manager.records.getScoreBoard().addHit(nickname.getTypeName(), total);
    }

}
