package app.arena;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Arena de pinchos por rondas sobre una capa del terreno.
 *
 * <p>Cada ronda genera una capa ({@link ArenaLayout}) de pinchos de distintos tamaños. Un pincho
 * puede crecer a la siguiente forma ({@link #upgrade}), y el conjunto se puede revelar
 * ({@link #setRevealed}).
 *
 * <p>Los bloques originales del terreno solo se guardan al colocar cada bloque, y solo se
 * restauran los guardados. Ademas, si el servidor se cierra con rondas pendientes, la siguiente
 * instancia restaura esos bloques desde un archivo propio al crearse.
 */
public final class SpikeArena {

    /** Número máximo de rondas antes de limpiar la arena. */
    public static final int MAX_ROUNDS = 14;

    /** Desplazamiento vertical de la punta sobre la base del pincho. */
    private static final int SPIKE_HEIGHT = 2;

    /** Un pincho colocado en el mundo: bloque base, forma actual y si es forzado. */
    record PlacedSpike(BlockPos pos, SpikeSize size, boolean forced) {}

    private final ServerLevel level;
    private final int baseY;
    /** Bloques originales guardados (orden de inserción). */
    private final Map<BlockPos, BlockState> savedBlocks = new LinkedHashMap<>();
    /**
     * At most one spike per (x, z) column, keyed by packKey and kept in placement order.
     */
    private final Map<Long, PlacedSpike> spikesByKey = new LinkedHashMap<>();
    private int roundsPlayed;
    private boolean revealed;
    private boolean dirty;

    /**
     * The constructor calls load(), so any blocks left over from a server that shut down
     * mid-rounds are put back before this instance tracks anything. Those restored blocks are not
     * added to savedBlocks.
     */
    public SpikeArena(ServerLevel level, int baseY) {
        this.level = level;
        this.baseY = baseY;
        load();
    }

    /**
     * x goes in the high 32 bits. z is masked to its low 32 bits so a negative z cannot
     * sign-extend over x. Example: x=1, z=-1 gives 0x00000001FFFFFFFF.
     */
    private static long packKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    // ======================== PERSISTENCIA ========================

    private Path savePath() {
        // The file sits under the world folder, so each world restores only its own blocks.
        return level.m_7654_().m_129843_(LevelResource.f_78182_)
                .resolve("data/examplestream_arena_pinchos.txt");
    }

    /** Guarda en disco los originales de las arenas en juego (uno por linea). */
    public void save() {
        // Nothing is written unless a tracked block changed since the last save. The flag is
        // cleared before writing.
        if (!dirty) return;
        dirty = false;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<BlockPos, BlockState> e : savedBlocks.entrySet()) {
            // Line format is "x y z state". The state goes last so that load() can split with a
            // limit of 4 and keep any spaces inside it.
            sb.append(e.getKey().m_123341_()).append(' ').append(e.getKey().m_123342_()).append(' ')
              .append(e.getKey().m_123343_()).append(' ')
              .append(NbtUtils.m_129202_(e.getValue())).append(System.lineSeparator());
        }
        try {
            Files.createDirectories(savePath().getParent());
            Files.writeString(savePath(), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /** Si quedaba un archivo de un servidor cerrado en mitad de las rondas, restaura lo guardado. */
    private void load() {
        Path path = savePath();
        if (!Files.exists(path)) return;
        try {
            List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
            // Lines are applied last to first, which is the reverse of insertion order, the same
            // as clear().
            for (int i = lines.size() - 1; i >= 0; i--) {
                // With a limit of 4, everything after the third space stays in parts[3]. Lines
                // with fewer fields are skipped.
                String[] parts = lines.get(i).split(" ", 4);
                if (parts.length < 4) continue;
                BlockState state = NbtUtils.m_247651_(
                        level.m_246945_(Registries.f_256747_), TagParser.m_129359_(parts[3]));
                level.m_7731_(new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])), state, 2);
            }
            // The file is deleted only after every line has been applied. Any exception skips the
            // delete, so the file stays on disk, although lines already applied remain changed.
            Files.delete(path);
        } catch (Exception ignored) {
            // un archivo corrupto se ignora
        }
    }

    // ======================== TURNOS ========================

    public int getRoundsPlayed() {
        return roundsPlayed;
    }

    /** Pinchos colocados actualmente en pie. */
    public int getSpikeCount() {
        return spikesByKey.size();
    }

    /**
     * Genera la capa de un turno. La semilla define el layout.
     *
     * @param baseX origen de la capa en X
     * @param baseZ origen de la capa en Z
     * @param seed  semilla de la capa
     * @param withBoss si el primer pincho de la capa se marca como forzado
     * @param isNaturalFloorFn celdas (x, z) del mundo en las que se puede actuar
     * @return número de pinchos colocados, o 0 si no se coloco nada
     */
    public int spawnRound(int baseX, int baseZ, long seed, boolean withBoss,
            BiPredicate<Integer, Integer> isNaturalFloorFn) {
        // Once MAX_ROUNDS rounds have been played, no new round spawns until clear() resets the
        // counter.
        if (roundsPlayed >= MAX_ROUNDS) return 0;
        List<ArenaLayout.Piece> layout = ArenaLayout.generate(seed);

        // Solo piezas cuya celda acepta el predicado y cuyo terreno admite el pincho.
        List<ArenaLayout.Piece> placeable = new ArrayList<>();
        // placeable keeps the order of layout, so its first element can be compared with layout's
        // first piece by identity.
        for (ArenaLayout.Piece p : layout) {
            int wx = baseX + p.x();
            int wz = baseZ + p.z();
            if (!isNaturalFloorFn.test(wx, wz)) continue;
            if (canPlace(wx, wz, p.size())) placeable.add(p);
        }
        // Si la primera pieza de la capa no se puede colocar, la capa no se usa.
        if (placeable.isEmpty() || placeable.get(0) != layout.get(0)) return 0;

        // The seed is derived from the round seed, so the same seed always gives the same halo
        // blocks.
        Random rng = new Random(seed ^ 0x7A11L);
        // Primero se rellena el halo de la capa con bloques al azar.
        for (int[] cell : ArenaLayout.buildHalo(seed, placeable)) {
            // The halo only writes at baseY, and it runs while baseY+1 is still free of this
            // round's spikes.
            int wx = baseX + cell[0];
            int wz = baseZ + cell[1];
            if (isNaturalFloorFn.test(wx, wz)) placeRandomBlock(new BlockPos(wx, baseY, wz), rng);
        }
        // The boss flag can only land on placeable's first piece, which the check above makes the
        // layout's first piece.
        for (ArenaLayout.Piece p : placeable) {
            placeSpike(baseX + p.x(), baseZ + p.z(), p.size(),
                    withBoss && p == placeable.get(0));
        }
        // A round counts only when at least one piece was placed.
        roundsPlayed++;
        return placeable.size();
    }

    // ======================== PINCHOS SUELTOS ========================

    /**
     * Coloca un pincho suelto. Devuelve false si ya hay un pincho en esa celda o el terreno no
     * lo admite.
     */
    public boolean tryPlace(int wx, int wz, SpikeSize size, boolean boss) {
        // spawnRound skips this check. canPlace there still needs air above the ground, and an
        // existing spike fills that air.
        if (spikesByKey.containsKey(packKey(wx, wz))) return false;
        if (!canPlace(wx, wz, size)) return false;
        placeSpike(wx, wz, size, boss);
        return true;
    }

    /** Coloca la base y, si la forma la tiene, la punta de un pincho, y lo registra. */
    private void placeSpike(int wx, int wz, SpikeSize size, boolean boss) {
        // The base sits one block above the ground at baseY. Any tip goes SPIKE_HEIGHT above the
        // base.
        BlockPos pos = new BlockPos(wx, baseY + 1, wz);
        setTrackedBlock(pos, BlockRegistry.getBlockState(size, revealed || boss));
        if (size.hasTip()) {
            setTrackedBlock(pos.m_6630_(SPIKE_HEIGHT), BlockRegistry.getMirroredBlockState(size, revealed || boss));
        }
        // Replaces any earlier record for this column.
        spikesByKey.put(packKey(wx, wz), new PlacedSpike(pos, size, boss));
    }

    // ======================== CRECIMIENTO ========================

    /**
     * Sube el tamaño de un pincho a la siguiente forma.
     * No hace nada si ya es {@link SpikeSize#GRANDE} o no existe en esa celda.
     *
     * @return el nuevo tamaño alcanzado, o null si no hubo efecto
     */
    public SpikeSize upgrade(int wx, int wz) {
        PlacedSpike spike = spikesByKey.get(packKey(wx, wz));
        if (spike == null || spike.size().ordinal() >= SpikeSize.GRANDE.ordinal()) return null;
        SpikeSize newSize = SpikeSize.values()[spike.size().ordinal() + 1];
        // Bloqueado si no hay aire en los bloques que ocupará la nueva forma.
        for (int dy = spike.size().getSegmentCount() + 1; dy <= newSize.getSegmentCount(); dy++) {
            // Only the blocks the new size adds are checked. Example: growing from 1 to 3 segments
            // checks pos+1 and pos+2, while the base at pos is already the spike.
            if (!level.m_8055_(spike.pos().m_6630_(dy - 1)).m_60795_()) return null;
        }
        boolean boss = spike.forced();
        setTrackedBlock(spike.pos(), BlockRegistry.getBlockState(newSize, revealed || boss));
        if (newSize.hasTip()) {
            setTrackedBlock(spike.pos().m_6630_(SPIKE_HEIGHT), BlockRegistry.getMirroredBlockState(newSize, revealed || boss));
        }
        // The new record keeps the same pos and forced flag, so forced spikes stay revealed.
        spikesByKey.put(packKey(wx, wz), new PlacedSpike(spike.pos(), newSize, boss));
        return newSize;
    }

    // ======================== COLISIÓN ========================

    // collides: solo cuentan los pinchos forzados. collidesAny: cuentan todos.
    public boolean collides(BoxMath.Box box) { return collidesWith(box, true); }
    public boolean collidesAny(BoxMath.Box box) { return collidesWith(box, false); }

    private boolean collidesWith(BoxMath.Box box, boolean forcedOnly) {
        if (spikesByKey.isEmpty()) {
            return false;
        }
        // Cells one beyond the box on each side are scanned. A spike is found only if its column
        // lies within that ring.
        int minCellX = (int) Math.floor(box.minX()) - 1;
        int maxCellX = (int) Math.floor(box.maxX()) + 1;
        int minCellZ = (int) Math.floor(box.minZ()) - 1;
        int maxCellZ = (int) Math.floor(box.maxZ()) + 1;
        for (int x = minCellX; x <= maxCellX; x++) {
            for (int z = minCellZ; z <= maxCellZ; z++) {
                PlacedSpike spike = spikesByKey.get(packKey(x, z));
                if (spike == null || (forcedOnly && !spike.forced())) {
                    continue;
                }
                // Spike extent: centred on its column, half-width on each side, rising getHeight
                // from the base y.
                double centerX = spike.pos().m_123341_() + 0.5D;
                double centerZ = spike.pos().m_123343_() + 0.5D;
                double half = spike.size().getHalfWidth();
                if (BoxMath.collides(box, centerX - half, spike.pos().m_123342_(), centerZ - half,
                        centerX + half, spike.pos().m_123342_() + spike.size().getHeight(), centerZ + half)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Cambia el estado de revelado de los pinchos; los forzados siempre se muestran revelados. */
    public void setRevealed(boolean value) {
        // Nothing is rewritten if the value is unchanged.
        if (revealed == value) return;
        revealed = value;
        for (PlacedSpike spike : spikesByKey.values()) {
            boolean keepForced = value || spike.forced();
            // These writes bypass setTrackedBlock. The originals were already saved when each
            // spike was placed.
            level.m_7731_(spike.pos(), BlockRegistry.getBlockState(spike.size(), keepForced), 2);
            if (spike.size().hasTip()) {
                level.m_7731_(spike.pos().m_6630_(SPIKE_HEIGHT), BlockRegistry.getMirroredBlockState(spike.size(), keepForced), 2);
            }
        }
    }

    /** Restaura todos los bloques originales y reinicia el estado de las rondas. */
    public void clear() {
        // En orden inverso al de colocación.
        List<Map.Entry<BlockPos, BlockState>> ordered = new ArrayList<>(savedBlocks.entrySet());
        // Restores in reverse placement order. Each position appears once, holding the first block
        // seen there.
        for (int i = ordered.size() - 1; i >= 0; i--) {
            level.m_7731_(ordered.get(i).getKey(), ordered.get(i).getValue(), 2);
        }
        savedBlocks.clear();
        spikesByKey.clear();
        roundsPlayed = 0;
        revealed = false;
        // After a full restore nothing is pending, so the flag is cleared and the file is removed.
        dirty = false;
        try {
            Files.deleteIfExists(savePath());
        } catch (IOException ignored) {
        }
    }

    // ======================== INTERNOS ========================

    /** La pieza solo puede plantarse sobre suelo sólido sin fluido y con aire encima. */
    private boolean canPlace(int wx, int wz, SpikeSize size) {
        BlockState ground = level.m_8055_(new BlockPos(wx, baseY, wz));
        // The ground must not be air, must hold no fluid, and must not be one of BlockRegistry's
        // custom blocks.
        if (ground.m_60795_() || !ground.m_60819_().m_76178_() || BlockRegistry.isCustomBlock(ground)) return false;
        // Every block the size occupies, from baseY+1 to baseY+segmentCount, must be air.
        for (int dy = 1; dy <= size.getSegmentCount(); dy++) {
            if (!level.m_8055_(new BlockPos(wx, baseY + dy, wz)).m_60795_()) return false;
        }
        return true;
    }

    /** Bloque aleatorio de la paleta vanilla para el relleno de la capa. */
    private void placeRandomBlock(BlockPos pos, Random rng) {
        BlockState current = level.m_8055_(pos);
        // Positions that are already tracked are skipped, so the halo never overwrites a block
        // that this arena placed.
        if (current.m_60795_() || !current.m_60819_().m_76178_() || savedBlocks.containsKey(pos)) return;
        // Solo si encima hay aire.
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return;
        // Picks the first block with probability 6 out of 10 and the second with 4 out of 10.
        BlockState block = rng.nextInt(10) < 6
                ? Blocks.f_152537_.m_49966_()
                : Blocks.f_152496_.m_49966_();
        setTrackedBlock(pos, block);
    }

    /** Coloca un bloque guardando el original solo la primera vez que se toca esa posicion. */
    private void setTrackedBlock(BlockPos pos, BlockState state) {
        // The key from m_7949_ is used for the map, the read and the write alike.
        BlockPos key = pos.m_7949_();
        // putIfAbsent keeps the first state seen, so later writes at this position never replace
        // the true original.
        savedBlocks.putIfAbsent(key, level.m_8055_(key));
        level.m_7731_(key, state, 2);
        dirty = true;
    }

    /**
     * Retira los pinchos de las celdas dadas, restaurando los bloques originales guardados en
     * su columna.
     */
    public void removeSpikes(Collection<int[]> cells) {
        for (int[] c : cells) {
            PlacedSpike ps = spikesByKey.remove(packKey(c[0], c[1]));
            if (ps == null) continue;
            // Covers the base up to the tip height. Positions never tracked are left as they are.
            for (int dy = 0; dy <= SPIKE_HEIGHT; dy++) {
                BlockPos pos = ps.pos().m_6630_(dy);
                // Removing the entry keeps clear() and the next save() from restoring this
                // position again.
                BlockState saved = savedBlocks.remove(pos);
                if (saved != null) level.m_7731_(pos, saved, 2);
            }
            dirty = true;
        }
    }
}
