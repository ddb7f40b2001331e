package app.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Acceso de {@link BlockGrid} a los bloques de un nivel del servidor.
 */
final class LevelBlockAccess implements BlockGrid.BlockSampler {

    /** Avisa a los clientes sin actualizar a los vecinos. */
    private static final int UPDATE_SILENT = 1 << 1 | 1 << 4;
    /** Además actualiza a los bloques vecinos. */
    private static final int UPDATE_FULL = 1 << 0 | UPDATE_SILENT;

    private final ServerLevel level;
    /**
     * Shared mutable position that getBlock and resolve move. snapshotOf reads the block entity at
     * it, so snapshotOf must run right after the cursor is set, and these reads must not
     * interleave.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    LevelBlockAccess(final ServerLevel level) {
        this.level = level;
    }

    public BlockSnapshot2 getBlock(
        final int x, final int y, final int z
    ) {
        this.cursor.m_122178_(x, y, z);
        return snapshotOf(this.level.m_8055_(this.cursor));
    }

    /**
     * Lee un bloque pasándolo por el filtro de estados de
     * {@link WorldSetup}. Si el filtro no lo cambia, se lee como en
     * {@link #getBlock}; si lo cambia, el bloque va sin etiqueta.
     *
     * @param x          coordenada x del bloque
     * @param y          coordenada y del bloque
     * @param z          coordenada z del bloque
     * @param upperBound el techo de Y que se respeta
     *
     * @return el bloque leído
     */
    BlockSnapshot2 resolve(
        final int x, final int y, final int z,
        final int upperBound
    ) {
        this.cursor.m_122178_(x, y, z);
        final BlockState real = this.level.m_8055_(
            this.cursor
        );
        final BlockState used = WorldSetup.filterBlockState(
            real, y, upperBound
        );
        // Identity check: the block entity is read too only when the filter returns the same
        // instance. A changed state never carries one.
        if (used == real) {
            return snapshotOf(real);
        }
        return new BlockSnapshot2(used, null);
    }

    /** Si el bloque tiene blockentity, se lleva también. */
    private BlockSnapshot2 snapshotOf(final BlockState state) {
        return BlockSnapshot2.of(
            state,
            state.m_155947_()
                ? this.level.m_7702_(this.cursor)
                : null
        );
    }

    /**
     * Pone un bloque en el nivel real.
     *
     * @param x        coordenada x del bloque
     * @param y        coordenada y del bloque
     * @param z        coordenada z del bloque
     * @param snapshot el bloque a colocar
     */
    public void setBlock(
        final int x, final int y, final int z,
        final BlockSnapshot2 snapshot
    ) {
        // A fresh position, so writing a block leaves the shared cursor untouched.
        final BlockPos pos = new BlockPos(x, y, z);
        final BlockState before = this.level.m_8055_(pos);
        // When the state already matches, the block is not rewritten, but the tag below is still
        // applied.
        if (before != snapshot.state()) {
            // El blockentity viejo se quita antes de cambiar el bloque.
            if (this.level.m_7702_(pos) != null) {
                this.level.m_46747_(pos);
            }
            // UPDATE_SILENT is 2 | 16 = 18 and UPDATE_FULL is 19. A check on the previous state
            // picks SILENT when it holds and FULL otherwise.
            this.level.m_7731_(
                pos, snapshot.state(),
                before.m_60819_().m_76178_()
                    ? UPDATE_SILENT
                    : UPDATE_FULL
            );
        }
        if (snapshot.tag() == null) {
            // Sin etiqueta: el bloque no cargaba blockentity.
            return;
        }
        final BlockEntity blockEntity =
            this.level.m_7702_(pos);
        if (blockEntity == null) {
            return;
        }
        blockEntity.m_142466_(snapshot.tag().m_6426_());
        blockEntity.m_6596_();
        this.level.m_7260_(pos, before, snapshot.state(), 2);
    }

    public boolean sameAs(final BlockSnapshot2 a, final BlockSnapshot2 b) {
        return a.sameAs(b);
    }

    @Override
    public boolean sameBlock(Object a, Object b) {
        // Both casts throw ClassCastException for anything that is not a BlockSnapshot2.
        return sameAs((BlockSnapshot2) a, (BlockSnapshot2) b);
    }

    @Override
    public void write(int x, int y, int z, Object value) {
        setBlock(x, y, z, (BlockSnapshot2) value);
    }

    @Override
    public Object sample(int x, int y, int z) {
        return getBlock(x, y, z);
    }
}
