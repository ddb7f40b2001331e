/*
 * Places and removes the stage's structures a slice of blocks at a time. toggle checks the request
 * and starts a single Job. tick advances it by CELLS_PER_TICK cells, but only while no fight runs
 * and the terrain is idle. step walks the structure's box in x, then z, then y order and records
 * every block it overwrites in covered, so a removal can put those blocks back. Finished
 * placements are saved to a text file so the placed list survives restarts, but covered lives only
 * in memory.
 */
package app.arena;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Las obras del escenario (el coliseo, los alrededores y la caja de los equipos): se ponen y se
 * quitan por tandas de bloques en cada tick, nunca durante la pelea ni mientras el terreno se
 * rehace. Lo que una obra tapa se guarda para devolverlo al quitarla.
 */
public final class ArenaAccess {

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_arena/obras");

    /** Casillas revisadas por tick. */
    static final int CELLS_PER_TICK = 65_536;

    /** Por que no se hizo lo pedido: clave de mensaje y sus datos. */
    public record Refusal(String code, Object[] args) {
        static Refusal of(String code, Object... args) {
            return new Refusal(code, args);
        }
    }

    /** Una puesta o quitada en curso. */
    private static final class Job {
        /**
         * next is the linear index of the next cell in the box, total is the box volume, and
         * changed counts only blocks that actually changed.
         */
        final GuardPose structure;
        final boolean placing;
        final Scenario.Bounds box;
        long next;
        final long total;
        int changed;

        Job(GuardPose structure, boolean placing) {
            this.structure = structure;
            this.placing = placing;
            this.box = structure.getKind();
            this.total = box.volume();
        }
    }

    private final ServerLevel level;
    private final ArenaScene diary;
    private final BooleanSupplier fightActive;
    private final BooleanSupplier terrainBusy;
    private final Map<String, GuardPose> structures = new LinkedHashMap<>();
    private final Set<String> placed = new LinkedHashSet<>();
    /** Lo que tapo cada obra puesta en esta sesion, para devolverlo. */
    private final Map<String, Map<Long, BlockState>> covered = new HashMap<>();
    private Job job;

    public ArenaAccess(ServerLevel level, Scenario stage, ArenaScene diary,
                       BooleanSupplier fightActive, BooleanSupplier terrainBusy) {
        this.level = level;
        this.diary = diary;
        this.fightActive = fightActive;
        this.terrainBusy = terrainBusy;
        // Structures are kept in getIndex order and keyed by getName; a later structure with the
        // same name would replace an earlier one.
        List<GuardPose> all = new ArrayList<>(List.of(SurroundingsGenerator.forTeams(stage),
                new SurroundingsGenerator(stage), new ColiseumStructure(stage)));
        all.sort(Comparator.comparingInt(GuardPose::getIndex));
        for (GuardPose structure : all) structures.put(structure.getName(), structure);
        // Must run after the map is filled, because load keeps only names found in structures.
        load();
    }

    /** Las obras que se pueden nombrar. */
    public List<String> names() {
        return List.copyOf(structures.keySet());
    }

    /** Una fila por obra: nombre, como esta (puesta, quitada, poniendo, quitando) y avance. */
    public List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        for (String name : structures.keySet()) {
            String como;
            String avance = "";
            if (job != null && job.structure.getName().equals(name)) {
                como = job.placing ? "poniendo" : "quitando";
                // Math.max keeps an empty box from dividing by zero; for example next 32,768 of
                // 65,536 shows "50%".
                avance = (job.next * 100 / Math.max(1, job.total)) + "%";
            } else {
                como = placed.contains(name) ? "puesta" : "quitada";
            }
            rows.add(new String[] {name, como, avance});
        }
        return rows;
    }

    /**
     * Pone ({@code enabled}) o quita una obra. null cuando la obra empezo a ponerse o quitarse.
     */
    public Refusal toggle(String name, boolean enabled) {
        // Checks run in order and the first failure wins: an unknown name is reported before an
        // active fight, and a busy job before an "already placed" request.
        GuardPose structure = structures.get(name);
        if (structure == null) return Refusal.of("no_existe", name);
        if (fightActive.getAsBoolean()) return Refusal.of("pelea", name);
        if (job != null) return Refusal.of("ocupada", job.structure.getName());
        if (placed.contains(name) == enabled) return Refusal.of(enabled ? "ya_puesta" : "ya_quitada", name);
        if (!enabled && !covered.containsKey(name)) return Refusal.of("sin_copia", name);
        // The structure is given a lookup of current world block ids before it is asked to
        // describe cells.
        structure.setFormatter(this::blockIdAt);
        job = new Job(structure, enabled);
        LOGGER.info("[obras] {} {}", enabled ? "poniendo" : "quitando", name);
        return null;
    }

    /**
     * Pule una obra puesta: vuelve a poner lo que falte de ella. Devuelve cuantos bloques puso, o
     * -1 si la obra no esta puesta o hay otra en curso.
     */
    public int count(String name) {
        GuardPose structure = structures.get(name);
        // Unlike tick, polishing ignores the fight and terrain guards and finishes all in this one
        // call, however large the box is.
        if (structure == null || !placed.contains(name) || job != null) return -1;
        structure.setFormatter(this::blockIdAt);
        // This job is local, so it never shows in rows or blocks toggle; newly covered blocks
        // still go into covered, so a later removal restores them.
        Job polish = new Job(structure, true);
        while (polish.next < polish.total) step(polish, CELLS_PER_TICK);
        return polish.changed;
    }

    public void tick(boolean terrainWorking) {
        // The job only pauses while the terrain works or a fight runs; it keeps its progress and
        // resumes on a later tick.
        if (job == null || terrainWorking || terrainBusy.getAsBoolean() || fightActive.getAsBoolean()) return;
        step(job, CELLS_PER_TICK);
        // On removal the undo copy is dropped together with the placed mark, then the placed list
        // is saved.
        if (job.next >= job.total) {
            String name = job.structure.getName();
            if (job.placing) placed.add(name);
            else {
                placed.remove(name);
                covered.remove(name);
            }
            LOGGER.info("[obras] {} {}: {} bloques", name, job.placing ? "puesta" : "quitada", job.changed);
            job = null;
            save();
        }
    }

    public boolean hasQueuedWork() {
        return job != null;
    }

    public boolean isBuilding() {
        return job != null;
    }

    public boolean hasStructure(String name) {
        return placed.contains(name);
    }

    private void step(Job work, int budget) {
        Scenario.Bounds box = work.box;
        // Example: sizeX 10, sizeZ 4, index 47 gives x = minX + 7, z = minZ + 0 (47 / 10 = 4, 4 %
        // 4 = 0), y = minY + 1 (47 / 40), so each layer is filled before the one above it.
        int sizeX = box.maxX() - box.minX() + 1;
        int sizeZ = box.maxZ() - box.minZ() + 1;
        // Removal only starts when covered has this name, so the map is created here only on a
        // first placement.
        Map<Long, BlockState> undo = covered.computeIfAbsent(work.structure.getName(), k -> new HashMap<>());
        List<BlockPos> changed = new ArrayList<>();
        for (int n = 0; n < budget && work.next < work.total; n++, work.next++) {
            long i = work.next;
            int x = box.minX() + (int) (i % sizeX);
            int z = box.minZ() + (int) ((i / sizeX) % sizeZ);
            int y = box.minY() + (int) (i / ((long) sizeX * sizeZ));
            BlockPos pos = new BlockPos(x, y, z);
            BlockState target;
            if (work.placing) {
                String id = work.structure.describe(x, y, z, this::blockIdAt);
                // A null id means the structure has nothing at this cell, so the world block is
                // left as it is.
                if (id == null) continue;
                target = parseState(id);
            } else {
                target = undo.get(pos.m_121878_());
                // Removal touches only cells recorded during placement.
                if (target == null) continue;
            }
            BlockState now = level.m_8055_(pos);
            // An already matching state is neither overwritten nor counted in changed.
            if (now == target) continue;
            // putIfAbsent keeps the block from before the first placement, so polishing again
            // never overwrites the block a removal will restore.
            if (work.placing) undo.putIfAbsent(pos.m_121878_(), now);
            level.m_7731_(pos, target, 2);
            changed.add(pos);
            work.changed++;
        }
        // The stage photo and journal follow the new blocks, so a later repair keeps the work.
        if (!changed.isEmpty()) diary.recordChanges(changed);
    }

    /** Id del bloque del mundo en esa casilla, como "minecraft:stone". */
    private String blockIdAt(int x, int y, int z) {
        return blockIdAt(level, x, y, z);
    }

    /**
     * Static so the same lookup can run against any level without an ArenaAccess.
     */
    static String blockIdAt(ServerLevel level, int x, int y, int z) {
        return BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(new BlockPos(x, y, z)).m_60734_()).toString();
    }

    /** Estado de bloque desde "id" o "id[clave=valor,...]". */
    static BlockState parseState(String text) {
        // Example: "minecraft:oak_stairs[facing=north,half=top]" gives Name plus two Properties.
        // Pairs without '=' or with an empty key are skipped, and text with '[' but no closing ']'
        // keeps only the part before '[' and gets no properties.
        CompoundTag tag = new CompoundTag();
        int open = text.indexOf('[');
        tag.m_128359_("Name", open < 0 ? text : text.substring(0, open));
        if (open >= 0 && text.endsWith("]")) {
            CompoundTag properties = new CompoundTag();
            for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) properties.m_128359_(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
            tag.m_128365_("Properties", properties);
        }
        return BlockSnapshot2.stateFromTag(tag);
    }

    private Path savePath() {
        // The file sits in a "data" folder under the directory the server resolves for this level.
        return level.m_7654_().m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve("panetonlive_arena_obras.txt");
    }

    /** Las obras puestas, un nombre por linea. */
    private void load() {
        // A missing file leaves nothing placed; lines are trimmed, unknown names are ignored, and
        // read errors are logged and never thrown.
        try {
            Path file = savePath();
            if (!Files.isRegularFile(file)) return;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (structures.containsKey(line.trim())) placed.add(line.trim());
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[obras] no se pudo leer la lista de obras puestas: {}", e.toString());
        }
    }

    private void save() {
        // Rewrites the whole file with one name per line, in placement order; failures are only
        // logged, so the file can lag behind what is in memory.
        try {
            Path file = savePath();
            Files.createDirectories(file.getParent());
            Files.write(file, placed, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[obras] no se pudo guardar la lista de obras puestas: {}", e.toString());
        }
    }
}
