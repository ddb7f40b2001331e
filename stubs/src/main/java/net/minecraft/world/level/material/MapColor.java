// Stand-in for the host's net.minecraft.world.level.material.MapColor: only what the mods call.
package net.minecraft.world.level.material;

/** The colour a block shows on maps. */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor f_283757_ = new MapColor(0xFAEE4D);
    public static final MapColor f_283774_ = new MapColor(0x707070);
    public static final MapColor f_283820_ = new MapColor(0xFF0000);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
