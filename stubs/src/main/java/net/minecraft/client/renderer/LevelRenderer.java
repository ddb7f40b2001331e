// Stand-in for the host's net.minecraft.client.renderer.LevelRenderer: only what the mods call.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Renders the level. */
public class LevelRenderer {

    /**
     * Packed light at a position: sky light 15 where the sky is seen, else 0, and no block light
     * (the stand-in world keeps no light sources). Sky light is in the high 16 bits, block light in
     * the low ones, both times 16.
     */
    public static int m_109541_(Level level, BlockPos pos) {
        // Minecraft reads the stored sky and block light here, with block light raised to the
        // block's own light emission.
        int sky = level.m_45527_(pos) ? 15 : 0;
        int block = 0;
        return sky << 20 | block << 4;
    }
}
