package app.arena;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.storage.LevelResource;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de {@link ArenaHost} sobre el {@link ServerLevel}: aplica al mundo
 * lo que piden los eventos (piso roto, partículas, sonidos, premios y pedestales)
 * y guarda el piso roto en disco para devolverlo si el server se cierra a la fuerza.
 */
final class ArenaDirector implements ArenaHost {

    private static final double CENTER_OFFSET = 0.5;

    private static final double HOVER_HEIGHT = 0.22;

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_arena");

    private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.85F, 0.15F), 2.5F);

    private final ArenaManager context;

    private final ServerLevel level;

    private final EffectScheduler melee = new EffectScheduler();
    
    private final FightDirector brokenFloor = new FightDirector();

    /**
     * Starting at -1, the first tick always calls onFloorBroken, even with no broken cells.
     */
    private int lastBrokenCount = -1;
    
    private List<ArenaHost.Spawn> targets = List.of();

    ArenaDirector(final ArenaManager context) { /*--------------- Constructor ---------------*/
        this.context = context;
        this.level = context.level;
        // This runs in the constructor, before any tick, so the saved floor is back before the
        // floor director starts.
        this.restoreFloorState(); // Recupera el piso roto de un cierre del server a la fuerza
    }


    /*---------- Tick ----------*/

    void tick() {
        // Targets are rebuilt first, so both directors and logEvent see this tick's fighters.
        this.targets = this.buildTargets(); // Luchadores vivos de esta tanda
        final boolean inPlay = this.context.round.getState().isInPhase(ArenaFight.Phase.PELEA);
        final boolean mobGriefing = this.level.m_46469_().m_46207_(GameRules.f_46125_);
        // The effect scheduler runs only during PELEA while the floor director is not locked.
        // Block-breaking effects follow the griefing rule and all others follow the config.
        this.melee.update(this, inPlay && !this.brokenFloor.hasFinal(), effect -> effect.isFloor() ? mobGriefing : this.context.config.isZoneEnabled(effect));
        final String note = this.brokenFloor.update(this, inPlay, this.context.floorShape.getPreset());
        if (note != null)
            LOGGER.info(note); // Aviso si hubo
        // This runs after the floor director's tick, so it sees the cells broken this tick. The
        // save that follows uses the same state.
        this.syncBrokenFloor();
        this.saveFloorState();
        this.announceChestEvents();
    }

    /**
     * Daño extra cuerpo a cuerpo que da el director de pelea; 0 fuera de la fase PELEA.
     */
    int getMeleeDamage() {
        // The floor director is asked only during PELEA.
        return this.context.round.getState().isInPhase(ArenaFight.Phase.PELEA) ? this.brokenFloor.advance(this) : 0;
    }

    /**
     * Lo mismo para la velocidad; 0 fuera de la fase PELEA.
     */
    int getMeleeSpeed() {
        return this.context.round.getState().isInPhase(ArenaFight.Phase.PELEA) ? this.brokenFloor.countStains(this) : 0;
    }


    /**
     * Vacía el piso roto del director de pelea.
     */
    void clearFloor() {
        this.brokenFloor.reset(this);
    }

    /** Pide el cierre final del piso (prueba /arena_prueba final). */
    void forceFinalClose() {
        this.brokenFloor.requestFinal();
    }

    /**
     * Avisa solo cuando cambia la cantidad de celdas del piso roto, no en cada tick.
     */
    private void syncBrokenFloor() {
        final Set<Long> current = this.brokenFloor.getCellKeys();
        if (current.size() == this.lastBrokenCount)
            return;

        this.lastBrokenCount = current.size();
        this.onFloorBroken(current);
    }

    /**
     * Starting at 0, an empty floor at startup never touches the file.
     */
    private int lastSavedCount = 0;

    private Path getSavePath() {
        return this.level.m_7654_().m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve("panetonlive_arena_piso_roto.txt");
    }

    /**
     * Guarda el piso roto (posiciones y sus estados) para que un cierre del
     * server a la fuerza no lo deje en el mapa. Al reiniciar,
     * {@link #restoreFloorState} lo devuelve a su lugar.
     */
    private void saveFloorState() {
        final Map<Long, Object[]> snapshot = this.brokenFloor.getCellData(); // Snapshot de bloques rotos
        // Only the cell count is compared, so a change that keeps the same count is not written. A
        // new count seen between multiples of 20 ticks waits for the next multiple, because
        // lastSavedCount is not updated until then.
        if (snapshot.size() == this.lastSavedCount || this.level.m_46467_() % 20L != 0L)
            return; // Una vez por segundo como mucho, y solo si el piso roto cambió

        this.lastSavedCount = snapshot.size();
        final Path path = this.getSavePath();
        try {
            if (snapshot.isEmpty()) { // Sin piso roto: se borra el archivo.
                Files.deleteIfExists(path);
                return;
            }
            final StringBuilder text = new StringBuilder(); // Un renglón por posición: "X Z<TAB>y<TAB>y+1<TAB>y+2".
            for (final Map.Entry<Long, Object[]> entry : snapshot.entrySet()) {
                final long key = entry.getKey();
                // The key holds X in its upper 32 bits and Z in its lower 32; the int cast
                // restores Z's sign. For example, key 0x00000003FFFFFFFE is written as "3 -2".
                text.append((int) (key >> 32)).append(' ').append((int) key);
                for (final Object state : entry.getValue())
                    text.append('\t').append(NbtUtils.m_129202_((BlockState) state));
                text.append('\n');
            }
            Files.createDirectories(path.getParent());
            Files.writeString(path, text.toString());
        } catch (final IOException | RuntimeException exception) {
            LOGGER.warn("[director] no se pudo guardar el diario del piso roto: {}", exception.toString());
        }
    }

    private void restoreFloorState() {
        final Path path = this.getSavePath();
        if (!Files.exists(path))
            return; // No hay piso roto guardado
        final int floorY = this.getFloorY();
        int restored = 0;
        try {
            for (final String line : Files.readAllLines(path)) {
                final String[] cols = line.split("\t");
                // Lines with fewer than four columns are skipped and extra columns are ignored. A
                // parse error stops the whole restore, but cells already placed stay placed.
                if (cols.length < 4)
                    continue;

                final String[] xz = cols[0].split(" ");
                final int x = Integer.parseInt(xz[0]);
                final int z = Integer.parseInt(xz[1]);
                // Columns 1 to 3 hold y, y+1 and y+2, so cols[1 + i] goes to floorY + i. They are
                // applied in the reverse of the order they were saved.
                for (int i = 2; i >= 0; i--) { // De arriba hacia abajo
                    final BlockState state = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), TagParser.m_129359_(cols[1 + i]));
                    this.level.m_7731_(new BlockPos(x, floorY + i, z), state, 18); // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE
                }
                restored++;
            }
            Files.deleteIfExists(path); // Procesado: no vuelve a aplicarse.
            LOGGER.info("[director] piso roto de un cierre a la fuerza devuelto: {} celdas", restored);
        } catch (final Exception exception) {
            LOGGER.warn("[director] no se pudo devolver el piso roto guardado: {}", exception.toString()); // El archivo queda en disco.
        }
    }

    /** Últimos nombres que corren al cofre: se avisa solo cuando cambian. */
    private List<String> lastEvents = List.of();

    /**
     * Avisa en el log quiénes corren al cofre y les deja un rastro de partículas.
     */
    private void announceChestEvents() {
        final List<String> events = this.context.combat.runners();
        // Comparing with equals logs only when the list of names changes, not on every tick.
        if (!events.equals(this.lastEvents)) {
            if (!events.isEmpty())
                LOGGER.info("[eventos] corren al cofre: {}", events);

            this.lastEvents = events;
        }
        // Cada dos ticks: partículas a los pies de cada uno.
        if (!events.isEmpty() && this.level.m_46467_() % 2L == 0L) {
            for (final String event : events) {
                final PieceState fighter = this.context.fighters.getAvatar(event);
                if (fighter != null && fighter.isAlive()) {
                    final LivingEntity entity = fighter.getEntity();
                    this.spawnParticles(ArenaHost.Tile.CARRERA, entity.m_20185_(), entity.m_20186_() + 0.1, entity.m_20189_(), 2, 0.15);
                }
            }
        }
    }


    /*---------- Limpieza ----------*/

    /**
     * Deja la arena como estaba: desactiva los efectos, devuelve el piso roto
     * y borra el diario guardado.
     */
    void reset() {
        this.targets = this.buildTargets();
        // Targets are rebuilt first so deactivation sees the current fighters. The file is deleted
        // only after the floor director has put the floor back.
        this.melee.deactivate(this);
        this.brokenFloor.reset(this);
        this.deleteSaveFile();
    }

    private void deleteSaveFile() { // El piso está entero: el diario ya no hace falta.
        // -1 matches no size, so the next save runs even for an empty floor. It then deletes the
        // file again and settles at 0.
        this.lastSavedCount = -1;
        try {
            Files.deleteIfExists(this.getSavePath());
        } catch (final IOException exception) {
            /* Se ignora: el próximo guardado lo vuelve a intentar. */
        }
    }


    /*---------- Juez ----------*/

    /**
     * Juzga un efecto con los luchadores vivos de este momento.
     */
    boolean evaluate(final Effect effect) {
        this.targets = this.buildTargets();
        return this.melee.tryActivate(this, effect); 
    }
    
    private double maxWidth = 0.6;

    /** Foto de los luchadores vivos; de paso guarda el ancho máximo entre ellos. */
    private List<ArenaHost.Spawn> buildTargets() {
        final List<ArenaHost.Spawn> snapshot = new ArrayList<>();
        // The width never drops below 0.6, even with no fighters alive.
        double width = 0.6;
        for (final PieceState fighter : this.context.fighters.getActiveAvatars()) {
            if (!fighter.isAlive())
                continue;

            final LivingEntity entity = fighter.getEntity();
            width = Math.max(width, entity.m_20205_());
            // A max health of 0 gives 1.0 instead of dividing by zero, so hp stays a fraction.
            final double hp = entity.m_21233_() > 0.0F ? entity.m_21223_() / entity.m_21233_() : 1.0;
            snapshot.add(new ArenaHost.Spawn(
                    fighter.getName(), fighter.getHandle().key(),
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    hp, this.context.records.getScoreBoard().get(fighter.getName()).wins(),
                    fighter.getCharges()));
        }
        this.maxWidth = width;
        // The list is immutable, so getTargets can hand it out without copying.
        return List.copyOf(snapshot);
    }

    @Override
    public double getMaxWidth() {
        return this.maxWidth;
    }

    // Delegadores de la grilla del piso.

    @Override
    public boolean isPassable(final int x, final int z, final SpikeSize size, final boolean fromTop) {
        return this.context.floorShape.getSweeper().tryPlace(x, z, size, fromTop);
    }

    @Override
    public SpikeSize findNode(final int x, final int z, final SpikeSize hint) {
        // The hint is not passed on; the grid decides from x and z alone.
        return this.context.floorShape.getSweeper().upgrade(x, z);
    }

    @Override
    public void clearGrid() {
        this.context.floorShape.getSweeper().clear();
    }

    @Override
    public void markCells(final Collection<int[]> cells) {
        this.context.floorShape.getSweeper().removeSpikes(cells);
    }

    /**
     * Polvo del bloque del piso en esa celda, si es un bloque sólido sin fluido.
     */
    @Override
    public void emitBlockDust(final int x, final int z, final int seed) {
        final BlockState floorState = this.level.m_8055_(new BlockPos(x, this.getFloorY(), z));
        // Air or a block with fluid gives no dust.
        if (floorState.m_60795_() || !floorState.m_60819_().m_76178_())
            return;

        final BlockParticleOption polvo = new BlockParticleOption(ParticleTypes.f_123814_, floorState);
        for (final ServerPlayer player : this.level.m_6907_()) {
            // One particle per player, 1.1 above the floor over the cell centre.
            this.level.m_8624_(player, polvo, true,
                    x + CENTER_OFFSET, this.getFloorY() + 1.1, z + CENTER_OFFSET,
                    1, 0.3, 0.05, 0.3, 0.0);
        }
    }

    /**
     * Las grietas antes de hundirse: se manda a todos los jugadores la etapa de
     * rotura del bloque (una etapa negativa la borra). Además suena algún golpe,
     * y desde la etapa 3 sacude a quien esté parado en esa celda.
     */
    @Override
    public void sendBlockCrack(final int x, final int z, final int stage) {
        final BlockPos pos = new BlockPos(x, this.getFloorY(), z);
        final ClientboundBlockDestructionPacket packet =
                new ClientboundBlockDestructionPacket(
                        0x7A000000 | (int) ((x * 73856093L ^ z * 19349663L) & 0xFFFFFFL), // ID fijo por bloque
                        pos, stage < 0 ? -1 : Math.min(9, stage));
        for (final ServerPlayer player : this.level.m_6907_()) {
            player.f_8906_.m_9829_(packet);
        }
        if (stage < 0)
            return;
        final BlockState state = this.level.m_8055_(pos);
        if (!state.m_60795_() && state.m_60819_().m_76178_()) {
            // For example, x=0, z=4 gives 4 & 3 = 0 and plays. The pitch goes from 0.55 at stage 0
            // to 0.82 at stage 9.
            if (((x * 31 + z) & 3) == 0) { // Solo en una de cada cuatro celdas, según sus coordenadas.
                this.playSound(state.m_60827_().m_56775_(),
                        x + 0.5, this.getFloorY() + 1, z + 0.5, 0.5F, 0.55F + stage * 0.03F);
                if (stage >= 6)
                    this.playSound(SoundEvents.f_215780_, x + 0.5, this.getFloorY() + 1, z + 0.5, 0.35F, 0.7F);
            }
            // Only fighters whose floored X and Z equal the cell and who pass the last check on
            // the entity are pushed.
            if (stage >= 3) for (final PieceState fighter : this.context.fighters.getActiveAvatars()) { // Sacudón a quien pisa la celda.
                final LivingEntity entity = fighter.getEntity();
                if ((int) Math.floor(entity.m_20185_()) == x && (int) Math.floor(entity.m_20189_()) == z && entity.m_20096_()) {
                    // The horizontal push is random between -0.04 and 0.04, with a fixed 0.06
                    // upward.
                    entity.m_5997_((this.level.f_46441_.m_188500_() - 0.5) * 0.08,
                            0.06, (this.level.f_46441_.m_188500_() - 0.5) * 0.08);
                }
            }
        }
    }

    /** Las marcas de las tareas activas de ambos directores. */
    List<TargetSelector.Marker> getMarkers() {
        // Scheduler tasks come first, followed by the floor director's tasks.
        final List<Task> tasks = new ArrayList<>(this.melee.currentItems());
        tasks.addAll(this.brokenFloor.getTasks());
        if (tasks.isEmpty())
            return List.of();
        final List<TargetSelector.Marker> out = new ArrayList<>(tasks.size());
        for (final Task task : tasks) {
            out.add(new TargetSelector.Marker(switch (task.kind()) {
                case BUSCAR -> TargetSelector.Goal.BUSCAR;
                case CURARSE -> TargetSelector.Goal.CURARSE;
                case APARTARSE -> TargetSelector.Goal.APARTARSE;
            }, task.posX(), task.posZ(), task.strength()));
        }
        return out;
    }


    /*---------- A la fachada ----------*/

    @Override
    public long getTick() {
        return this.level.m_46467_();
    }

    @Override
    public RandomGenerator getRandom() {
        return this.context.random;
    }

    @Override
    public FloorShape getPathfinder() {
        return this.context.floorShape.getLayout();
    }

    @Override
    public double getOriginX() {
        return this.context.stage.centerX();
    }

    @Override
    public double getOriginZ() {
        return this.context.stage.centerZ();
    }

    @Override
    public int getFloorY() {
        return this.context.stage.floorY();
    }

    @Override
    public int getCellCount() {
        return this.context.floorShape.getStalactiteCount();
    }

    @Override
    public ZonePlanner getRoomState() {
        return this.brokenFloor.getZones();
    }

    @Override
    public int getDifficulty() {
        return this.context.round.getState().timeMultiplier();
    }

    @Override
    public List<ArenaHost.Spawn> getTargets() {
        return this.targets;
    }

    @Override
    public void heal(final String player, final double fraction) {
        final PieceState fighter = this.context.fighters.getAvatar(player);
        if (fighter == null || !fighter.isAlive())
            return;
        final float before = fighter.getEntity().m_21223_();
        // At least 1 point is always healed. For example, max health 20 with fraction 0.25 heals
        // 5, and fraction 0.01 gives round(0.2) = 0, which is raised to 1.
        this.context.prizes.healFighter(fighter.getHandle(), (int) Math.max(1L, Math.round(fighter.getEntity().m_21233_() * fraction))); // El porcentaje va sobre la vida máxima.
        LOGGER.info("[eventos] cura a {}: vida {} -> {}", player, before, fighter.getEntity().m_21223_());
    }

    @Override
    public boolean addDamageBonus(final String player, final double amount) {
        final PieceState fighter = this.context.fighters.getAvatar(player);
        if (fighter == null || !fighter.isAlive())
            return false;
        // An amount of 0 takes the negative branch, leaves the bonus unchanged and still returns
        // true. For example, a bonus of 2.0 with amount -3.0 ends at 0.0.
        if (amount > 0.0) { // Positivo: por el gestor de premios.
            this.context.prizes.grantDamage(fighter.getHandle(), amount);
        } else { // Negativo: baja el daño extra sin pasar de cero.
            fighter.setDamageBonus(Math.max(0.0, fighter.getDamageBonus() + amount));
        }
        LOGGER.info("[eventos] fuerza de {} {}{}: dano extra ahora {}", player, amount > 0.0 ? "+" : "", amount, fighter.getDamageBonus());
        return true;
    }

    @Override
    public void strike(final String player) {
        final PieceState fighter = this.context.fighters.getAvatar(player);
        if (fighter == null || !fighter.isAlive())
            return;
        final float before = fighter.getEntity().m_21223_();
        this.context.combat.onHazardContact(fighter);
        LOGGER.info("[eventos] rayo a {}: vida {} -> {}", player, before, fighter.getEntity().m_21223_());
    }

    @Override
    public void lift(final String player) {
        final PieceState fighter = this.context.fighters.getAvatar(player);
        if (fighter == null || !fighter.isAlive())
            return;
        final LivingEntity entity = fighter.getEntity();
        // Only a fighter below floorY + 1 is moved; the fall height is reset either way.
        if (entity.m_20186_() < this.getFloorY() + 1)
            entity.m_6021_(entity.m_20185_(), // Lo sube encima del piso.
                    this.getFloorY() + 1, entity.m_20189_());
        fighter.setFallHeight(0.0);
    }

    @Override
    public void spawnParticles(final ArenaHost.Tile material, final double x, final double y, final double z, final int count, final double speed) {
        final ParticleOptions particle = switch (material) {
            case HUNDIDO -> ParticleTypes.f_123762_;
            case CURACION -> speed > 0.0 ? ParticleTypes.f_123748_ : ParticleTypes.f_123810_;
            case LAVA -> ParticleTypes.f_123756_; 
            case MARCA_DEL_RAYO -> GOLD_DUST;
            case FUERZA -> ParticleTypes.f_123744_; 
            case GRIETA -> new BlockParticleOption(ParticleTypes.f_123814_, this.getSurfaceState((int) Math.floor(x), (int) Math.floor(z))); 
            case COFRE -> ParticleTypes.f_123815_;
            case CARRERA -> ParticleTypes.f_123796_;
            // Tiles without a particle draw nothing.
            default -> null;
        };
        if (particle == null)
            return; 

        // The lightning mark always spreads 1.2 when it moves; other tiles spread up to 0.5.
        final double spread = speed <= 0.0 ? 0.0 : material == Tile.MARCA_DEL_RAYO ? 1.2 : Math.min(0.5, speed); // Sin velocidad, las partículas no se dispersan.
        for (final ServerPlayer player : this.level.m_6907_())
            this.level.m_8624_(player, particle, true, x, y, z, count, speed, spread, speed, speed > 0.0 ? 0.02 : 0.0);
        // La marca del rayo suma una partícula extra cada seis ticks.
        if (material == Tile.MARCA_DEL_RAYO && count == 1 && this.level.m_46467_() % 6L == 0L)
            for (final ServerPlayer player : this.level.m_6907_())
                this.level.m_8624_(player, ParticleTypes.f_175830_, true, x, y + 0.1, z, 1, 0.05, 0.05, 0.05, 0.0);
    }

    /** El bloque del piso en esa celda (o el de abajo si está vacía); si no sirve, un bloque por defecto. */
    private BlockState getSurfaceState(final int x, final int z) {
        BlockState state = this.level.m_8055_(new BlockPos(x, this.getFloorY(), z));
        if (state.m_60795_()) // Celda vacía: se mira la de abajo
            state = this.level.m_8055_(new BlockPos(x, this.getFloorY() - 1, z));
        // Air or a block with fluid falls back to the default block, so the particle always has a
        // state.
        return state.m_60795_() || !state.m_60819_().m_76178_() ? Blocks.f_50062_.m_49966_() : state;
    }

    @Override
    public void playEffectSound(final ArenaHost.Tile marker, final double x, final double y, final double z) {
        switch (marker) {
            case COFRE -> this.playSound(SoundEvents.f_11749_, x, y, z, 1.4F, 0.8F);
            case FUERZA -> this.playSound(SoundEvents.f_12275_, x, y, z, 1.2F, 1.0F);
            case GRIETA -> this.playSound(SoundEvents.f_144135_, x, y, z, 0.8F, 0.6F);
            case HUNDIDO -> this.playSound(SoundEvents.f_11668_, x, y, z, 0.7F, 0.5F);
            case MARCA_DEL_RAYO -> this.playSound(SoundEvents.f_144243_, x, y, z, 2.0F, 0.6F);
            case CURACION -> this.playSound(SoundEvents.f_11736_, x, y, z, 1.4F, 1.3F);
            default -> {}
        }
    }

    private void playSound(final SoundEvent sound, final double x, final double y, final double z, final float volume, final float pitch) {
        this.level.m_6263_(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public void onShake(final double x, final double y, final double z) {
        this.context.floorPainter.strikeLightning(x, y, z);
        this.playSound(SoundEvents.f_12090_, x, y, z, 1.2F, 1.0F);
        this.playSound(SoundEvents.f_12089_, x, y, z, 1.0F, 1.0F);
    }

    @Override
    public void logEvent(final String name, final Object... data) {
        // Qué evento (nombre corto), en qué tick y con cuánta gente en pie.
        LOGGER.info("[eventos] {} en el tick {} con {} en pie", name.substring(name.lastIndexOf('.') + 1), this.getTick(), this.targets.size());
    }

    // Delegadores de mundo para los eventos, para que la fachada no conozca al Level.

    @Override
    public boolean isStandable(final int x, final int z) {
        final BlockState state = this.level.m_8055_(new BlockPos(x, this.getFloorY(), z));
        // The cell must be a block without fluid that passes the level's shape check, with air
        // directly above it.
        return !state.m_60795_() && state.m_60819_().m_76178_() && state.m_60838_(this.level, new BlockPos(x, this.getFloorY(), z)) && this.level.m_8055_(new BlockPos(x, this.getFloorY() + 1, z)).m_60795_();
    }

    @Override
    public boolean isEmptyCell(final int x, final int y, final int z) {
        return this.level.m_8055_(new BlockPos(x, y, z)).m_60795_();
    }

    @Override
    public Object getBlock(final int x, final int y, final int z) {
        return this.level.m_8055_(new BlockPos(x, y, z));
    }

    @Override
    public void setBlock(final int x, final int y, final int z, final Object block) {
        final BlockPos pos = new BlockPos(x, y, z);
        final BlockState state;
        if (block instanceof BlockState explicit) // Un estado concreto se aplica tal cual.
            state = explicit;
        else if (block == ArenaHost.Tile.AIRE)
            state = Blocks.f_50016_.m_49966_();
        else if (block == ArenaHost.Tile.LAVA)
            state = Blocks.f_49991_.m_49966_();
        else if (block == ArenaHost.Tile.PINCHO || block == ArenaHost.Tile.PINCHO_BASE) { // Espeleotema hacia arriba: punta (PINCHO) o tramo (PINCHO_BASE).
            state = Blocks.f_152588_.m_49966_()
                    .m_61124_(PointedDripstoneBlock.f_154009_, Direction.UP)
                    .m_61124_(PointedDripstoneBlock.f_154010_,
                            block == ArenaHost.Tile.PINCHO ? DripstoneThickness.TIP : DripstoneThickness.FRUSTUM);
        } else if (block == ArenaHost.Tile.FONDO) { // Copia el bloque de arriba si es sólido y no cae; si no, uno por defecto.
            final BlockState above = this.level.m_8055_(pos.m_7494_());
            // Air, fluid or a falling block above is not copied; the default block goes there
            // instead.
            state = above.m_60795_() || !above.m_60819_().m_76178_()
                    || above.m_60734_() instanceof FallingBlock ? Blocks.f_50062_.m_49966_() : above;
        } else
            return;
        this.level.m_7731_(pos, state, 18); // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE
    }

    @Override
    public void onFloorBroken(final Set<Long> deaths) {
        this.context.hazardMap.setBlockedCells(deaths);

        if (deaths.isEmpty())
            LOGGER.info("[eventos] piso vuelto");
        else {
            // The example cell is whichever one the set's iterator returns first.
            final long head = deaths.iterator().next();
            LOGGER.info("[eventos] {} celdas hundidas, una en ({}, {})", deaths.size(), (int) (head >> 32), (int) head);
        }
    }


    /*---------- Pedestal ----------*/

    @Override
    public Object placePedestal(final double x, final double y, final double z, final PowerKind kind) {
        final PowerIndicator indicator = PowerIndicator.spawn(this.level, x, y, z, kind);
        // Coordenadas redondeadas a 0.1 para el log
        LOGGER.info("[eventos] pedestal con {} en ({}, {}, {}){}", kind.getId(), Math.round(x * 10.0) / 10.0, y, Math.round(z * 10.0) / 10.0,
                indicator == null ? " NO SE PUSO" : "");
        return indicator;
    }

    @Override
    public void tickPedestal(final Object pedestal, final long tick, final double progress) {
        if (pedestal instanceof PowerIndicator indicator)
            indicator.update(this.level, tick, progress);
    }

    /**
     * @return el premio dado (puede ser otro si el pedido quedó "sin cambio"), o {@code null} si no se dio nada.
     */
    @Override
    public PowerKind grantReward(final String player, final PowerKind kind) {
        final PieceState fighter = this.context.fighters.getAvatar(player);
        if (fighter == null || !fighter.isAlive())
            return null;

        RewardManager.Outcome outcome = switch (kind) {
            case DANO -> this.context.prizes.grantDamage(fighter.getHandle(), 3.0);
            case ARMADURA -> this.context.prizes.grantArmor(fighter.getHandle(), ArmorTier.HIERRO);
            case ESPADA -> this.context.prizes.grantWeapon(fighter.getHandle(), WeaponTier.HIERRO);
            case TOTEM -> this.context.prizes.grantTotems(fighter.getHandle(), 1);
            case FORMA_ZOMBI, FORMA_ENDERMAN, FORMA_GOLEM -> this.context.prizes.grantFormByName(fighter.getHandle(), kind.getForm(), true);
        };
        PowerKind awarded = kind;
        // "Sin cambio" no puede ser un premio mudo: se da daño en su lugar.
        if (outcome == RewardManager.Outcome.SIN_CAMBIO) {
            outcome = this.context.prizes.grantDamage(fighter.getHandle(), 3.0);
            awarded = PowerKind.DANO;
        }
        LOGGER.info("[eventos] premio {} para {}: {} ({})", kind.getId(), player, outcome, awarded.getId());
        // Any outcome other than DADO returns null, including after the fallback.
        return outcome == RewardManager.Outcome.DADO ? awarded : null;
    }

    @Override
    public void removePedestal(final Object pedestal) {
        LOGGER.info("[eventos] pedestal quitado");
        if (pedestal instanceof PowerIndicator indicator)
            indicator.despawn(this.level);
    }
}
