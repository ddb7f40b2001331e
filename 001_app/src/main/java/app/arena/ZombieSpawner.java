package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.random.RandomGenerator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;

/**
 * Maneja la cola de espera y la aparición de zombis en la arena.
 */
public final class ZombieSpawner {
    /** Máximo de zombis que aparecen por tanda. */
    public static final int MAX_SPAWN_BATCH = 4;
    /** Distancia mínima entre luchadores al elegir un punto de aparición. */
    public static final double MIN_SEPARATION = 2.4;
    /** Intentos de búsqueda de punto cuando hay pocos luchadores. */
    public static final int SMALL_SEARCH_ATTEMPTS = 64;
    /** A partir de cuántos luchadores se cambia la búsqueda de punto. */
    public static final int CROWD_THRESHOLD = 120;
    /** Intentos de búsqueda cuando la arena está muy llena. */
    public static final int LARGE_SEARCH_ATTEMPTS = 256;
    /** Valor pasado al generador de puntos cuando la arena está muy llena. */
    public static final double CROWD_SPACING = 4.0;
    /** Elevación inicial que se le asigna al luchador recién aparecido. */
    public static final double SPAWN_Y_OFFSET = -0.45;

    private final AvatarManager context;
    private final Scenario layout;
    private final Agent spawnPoints;
    private final EntitySoundPlayer spawnRules;
    private final ParticleEffects effects;
    private final RandomGenerator random;

    /** Resultado de intentar poner a un viewer en la cola. */
    public enum SpawnState { YA_DENTRO, EN_ESPERA, ESPERA_LLENA }

    /** Avisa cada vez que entra un luchador nuevo (con el número de entrada acumulado). */
    public interface SpawnListener { void entro(PieceState luchador, int numeroEntrada); }

    /** Cola de espera acotada: clave → nombre para mostrar. */
    private final BoundedStringMap spawnQueue = new BoundedStringMap();
    private int spawnedCount;

    public Agent getSpawnPoints() {
        return spawnPoints;
    }

    public ZombieSpawner(AvatarManager context, Scenario layout, Agent spawnPoints,
                         EntitySoundPlayer spawnRules, ParticleEffects effects, RandomGenerator random) {
        this.context = context;
        this.layout = layout;
        this.spawnPoints = spawnPoints;
        this.spawnRules = spawnRules;
        this.effects = effects;
        this.random = random;
    }

    /**
     * Devuelve si el viewer ya está dentro; si no, intenta encolarlo e indica si entró en la
     * cola o si esta estaba llena.
     */
    public SpawnState checkSpawnState(ViewerId viewer) {
        // An avatar lookup that is not null means the viewer is already in the arena, so the queue
        // is not touched at all.
        if (context.getAvatar(viewer.key()) != null) return SpawnState.YA_DENTRO;
        return spawnQueue.put(viewer.key(), viewer.label())
                ? SpawnState.EN_ESPERA : SpawnState.ESPERA_LLENA;
    }

    public boolean isQueued(String livePlayerKey) {
        return spawnQueue.containsKey(livePlayerKey);
    }

    public int queueSize() {
        return spawnQueue.size();
    }

    /** Reinicia el contador de entradas. */
    public void resetSpawnCount() {
        this.spawnedCount = 0;
    }

    /**
     * Returns an immutable empty list when not syncing or when the queue is empty. Otherwise it
     * returns a new mutable list that may also be empty.
     */
    public List<PieceState> trySpawnWave(boolean syncing, int radius, SpawnListener onSpawned) {
        if (!syncing || spawnQueue.size() == 0) return List.of();
        // Cupo libre hasta el máximo de 1000 luchadores.
        int room = 1000 - context.getAvatarCount();
        if (room <= 0) return List.of();

        List<PieceState> spawned = new ArrayList<>();
        List<BoundedStringMap.MapEntry> batch = spawnQueue.takeFirst(Math.min(MAX_SPAWN_BATCH, room));
        for (int i = 0; i < batch.size(); i++) {
            BoundedStringMap.MapEntry entry = batch.get(i);
            // An entry whose key already has an avatar is skipped here: it is not spawned, counted
            // or requeued.
            if (context.getAvatar(entry.key()) != null) continue;
            PieceState luchador = spawnZombie(new ViewerId(entry.key(), entry.value()), radius);
            // Si la aparición falla, lo que queda de la tanda vuelve a la cola.
            if (luchador == null) { spawnQueue.mergeFrom(batch.subList(i, batch.size())); break; }
            spawned.add(luchador);
            // The listener gets the count before the increment, so the first entrant after
            // resetSpawnCount is numbered 0.
            onSpawned.entro(luchador, spawnedCount);
            spawnedCount++;
        }
        return spawned;
    }

    private PieceState spawnZombie(ViewerId viewer, int radius) {
        ServerLevel level = context.getLevel();
        double[] spot = findSpawnPosition(radius);
        // Ajusta el punto elegido a una posición válida del escenario.
        double[] safeSpot = SpawnSafety.findSpotOrFallback(level, spawnPoints,
                spot[0], spot[1], radius, layout.floorY());
        // For example, a safe spot at height 64.0 gives spawnY 64.9, and setLift(SPAWN_Y_OFFSET)
        // is then applied to the new avatar.
        double spawnY = safeSpot[1] + 0.9;
        // Clave del mob que aparece, elegida al azar.
        String hitKey = HostileMobs.randomMob(random);
        // For example, a difference of 0 on the first term and 5 on the second gives atan2(-0, 5)
        // = 0°. A difference of 5 and 0 gives -90°.
        float initialYaw = (float) Math.toDegrees(
                Math.atan2(-(spawnPoints.getOriginX() - safeSpot[0]),
                        spawnPoints.getOriginY() - safeSpot[2]));
        PieceState luchador = context.spawnAvatar(
                viewer, MobForm.ZOMBI, hitKey, safeSpot[0], spawnY, safeSpot[2], initialYaw);
        // A null here makes trySpawnWave requeue this entry and the rest of the batch.
        if (luchador == null) return null;
        ArenaEquipment.equipArena(luchador.getEntity(), hitKey, false);
        luchador.setLift(SPAWN_Y_OFFSET);
        // spawnedCount has not yet been incremented for this avatar, so this sees the same number
        // the listener receives.
        if (spawnRules.playPlayersIfDue(spawnedCount, safeSpot[0], safeSpot[1], safeSpot[2])) {
            effects.strikeLightning(safeSpot[0], safeSpot[1], safeSpot[2]);
        }
        return luchador;
    }

    /**
     * Encuentra dónde aparecer: revisa posiciones al azar (64, o 256 con la arena muy llena) y
     * se queda con la que esté más lejos de los luchadores ya parados.
     */
    private double[] findSpawnPosition(int arenaRadius) {
        List<double[]> occupied = new ArrayList<>();
        for (PieceState existing : context.getActiveAvatars()) {
            occupied.add(new double[] { existing.getEntity().m_20185_(), existing.getEntity().m_20189_() });
        }
        // Only more than 120 avatars (121 or more) switch to spacing 4.0 and 256 attempts. Exactly
        // 120 still uses 8.0 and 64.
        double spacing = occupied.size() > CROWD_THRESHOLD ? CROWD_SPACING : 8.0;
        int attempts = occupied.size() > CROWD_THRESHOLD ? LARGE_SEARCH_ATTEMPTS : SMALL_SEARCH_ATTEMPTS;
        return searchBestPosition(
                () -> spawnPoints.randomSpotWithin(random, arenaRadius, spacing),
                occupied, attempts, MIN_SEPARATION);
    }

    /**
     * Prueba {@code attempts} posiciones de {@code supplier} y devuelve la que maximiza la
     * distancia mínima (al cuadrado) a las {@code occupied}. Si alguna ya cumple
     * {@code separation}, la devuelve de inmediato (corte temprano);
     * si ninguna la cumple, devuelve la de mayor separación lograda. Solo cálculo de
     * distancias, sin Minecraft.
     */
    static double[] searchBestPosition(Supplier<double[]> supplier, List<double[]> occupied,
                                       int attempts, double separation) {
        double[] best = null;
        // Starts at -1 so the first candidate always becomes best, even one at distance 0. The
        // result is null only when attempts is 0 or less.
        double bestDistSq = -1.0;
        for (int attempt = 0; attempt < attempts; attempt++) {
            double[] candidate = supplier.get();
            // With no occupied positions this stays at MAX_VALUE, so the first candidate is
            // returned immediately.
            double minDistSq = Double.MAX_VALUE;
            for (double[] other : occupied) {
                double dx = other[0] - candidate[0], dz = other[1] - candidate[1];
                minDistSq = Math.min(minDistSq, dx * dx + dz * dz);
                // The minimum can only shrink, so once it is below the best, this candidate can no
                // longer win.
                if (minDistSq < bestDistSq) break; // ya no le gana al mejor: descarta ya
            }
            // With MIN_SEPARATION 2.4 the threshold is 5.76. A nearest neighbour at 2.5 (6.25) is
            // accepted at once.
            if (minDistSq >= separation * separation) return candidate;
            // The strict comparison keeps the earlier candidate on ties.
            if (minDistSq > bestDistSq) { bestDistSq = minDistSq; best = candidate; }
        }
        return best;
    }

    /** Vacia la espera de entradas. */
    public void clear() {
        spawnQueue.load(List.of());
    }

        public ListTag saveQueue() {
        ListTag list = new ListTag();
        for (BoundedStringMap.MapEntry entry : spawnQueue.snapshot()) {
            CompoundTag tag = new CompoundTag();
            // The keys "clave" and "nombre" must match the ones read in loadQueue.
            tag.m_128359_("clave", entry.key());
            tag.m_128359_("nombre", entry.value());
            list.add(tag);
        }
        return list;
    }

    public void loadQueue(ListTag saved) {
        List<BoundedStringMap.MapEntry> entries = new ArrayList<>();
        for (Tag raw : saved) {
            // Every element must be a CompoundTag; any other tag type throws ClassCastException.
            CompoundTag tag = (CompoundTag) raw;
            entries.add(new BoundedStringMap.MapEntry(tag.m_128461_("clave"), tag.m_128461_("nombre")));
        }
        spawnQueue.load(entries);
    }
}
