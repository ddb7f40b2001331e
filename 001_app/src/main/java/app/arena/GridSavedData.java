/*
 * Keeps one BlockGrid of block snapshots with the level's saved data. It rebuilds the grid from a
 * tag on load and writes it back on save. ensureGrid replaces the grid when asked for other
 * bounds, and resetGrid always starts an empty one. Only a complete grid is written: bounds,
 * palette, per-entry extra data and cells each go under their own key, with the cells packed two
 * to an int.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Foto de los bloques del escenario guardada con el mundo. */
public final class GridSavedData extends SavedData {

    private static final String DATA_NAME = "_foto";
    private static final String KEY_BOUNDS = "caja";
    private static final String KEY_PALETTE = "paleta";
    private static final String KEY_CELLS = "bloques";
    private static final String KEY_DATA = "datos";

    /**
     * Stays null when no snapshot loaded or the stored one was unreadable.
     */
    private BlockGrid<BlockSnapshot2> grid;

    private GridSavedData() {
    }

    public static GridSavedData load(ServerLevel level) {
        return IdRemapper.loadOrCreateData(
                level.m_8895_(), GridSavedData::fromTag, GridSavedData::new, DATA_NAME);
    }

    public BlockGrid<BlockSnapshot2> ensureGrid(Scenario.Bounds bounds) {
        // A grid for other bounds is dropped, including a loaded snapshot, and the new one must be
        // filled before use.
        if (this.grid == null || !this.grid.getBounds().equals(bounds)) {
            this.grid = BlockGrid.createEmpty(bounds);
        }
        return this.grid;
    }

    public BlockGrid<BlockSnapshot2> resetGrid(Scenario.Bounds bounds) {
        this.grid = BlockGrid.createEmpty(bounds);
        return this.grid;
    }

    private static GridSavedData fromTag(CompoundTag tag) {
        GridSavedData data = new GridSavedData();
        try {
            int[] bounds = tag.m_128465_(KEY_BOUNDS);
            // Any other length means there is no usable snapshot, so the data comes back with no
            // grid.
            if (bounds.length != 6) {
                return data;
            }
            Scenario.Bounds box = new Scenario.Bounds(
                    bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
            ListTag paletteTag = tag.m_128437_(KEY_PALETTE, 10);
            CompoundTag datas = tag.m_128469_(KEY_DATA);
            List<BlockSnapshot2> palette = new ArrayList<>(paletteTag.size());
            // Extra data for palette entry i is stored under the key i in a separate compound, so
            // entries saved without it read back a null tag.
            for (int i = 0; i < paletteTag.size(); i++) {
                String key = Integer.toString(i);
                palette.add(new BlockSnapshot2(
                        BlockSnapshot2.stateFromTag(paletteTag.m_128728_(i)),
                        datas.m_128425_(key, 10) ? datas.m_128469_(key) : null));
            }
            int[] packed = tag.m_128465_(KEY_CELLS);
            short[] cells = new short[(int) box.volume()];
            // Even cells sit in the low 16 bits of packed[i / 2] and odd cells in the high 16
            // bits; a too-short array throws and lands in the catch.
            for (int i = 0; i < cells.length; i++) {
                int word = packed[i >> 1];
                cells[i] = (short) ((i & 1) == 0 ? word & 0xFFFF : word >>> 16);
            }
            data.grid = BlockGrid.fromSnapshot(box, palette, cells);
        } catch (RuntimeException exception) {
            // foto corrompida: se descarta
            data.grid = null;
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // A grid still being filled adds no snapshot keys to the tag.
        if (this.grid == null || !this.grid.isComplete()) {
            return tag;
        }
        Scenario.Bounds bounds = this.grid.getBounds();
        tag.m_128385_(KEY_BOUNDS, new int[] {
                bounds.minX(), bounds.minY(), bounds.minZ(),
                bounds.maxX(), bounds.maxY(), bounds.maxZ()
        });
        ListTag paletteTag = new ListTag();
        CompoundTag datas = new CompoundTag();
        List<BlockSnapshot2> palette = this.grid.getPalette();
        for (int i = 0; i < palette.size(); i++) {
            BlockSnapshot2 snapshot = palette.get(i);
            paletteTag.add(BlockSnapshot2.tagFromState(snapshot.state()));
            if (snapshot.tag() != null) {
                datas.m_128365_(Integer.toString(i), snapshot.tag());
            }
        }
        tag.m_128365_(KEY_PALETTE, paletteTag);
        tag.m_128365_(KEY_DATA, datas);
        short[] cells = this.grid.getCells();
        // Cells {3, 5} give packed[0] = 3 | 5 << 16 = 327683; five cells need (5 + 1) / 2 = 3
        // ints, the last high half staying zero.
        int[] packed = new int[(cells.length + 1) / 2];
        for (int i = 0; i < cells.length; i++) {
            int value = Short.toUnsignedInt(cells[i]);
            packed[i >> 1] |= ((i & 1) == 0) ? value : value << 16;
        }
        tag.m_128365_(KEY_CELLS, new IntArrayTag(packed));
        return tag;
    }
}
