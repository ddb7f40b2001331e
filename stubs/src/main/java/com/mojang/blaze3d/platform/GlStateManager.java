// Stand-in for the host's com.mojang.blaze3d.platform.GlStateManager: the blend factor names the mods use.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    private GlStateManager() {
    }

    /**
     * Only five names here, with none of the GL values that the real factors carry.
     */
    public enum SourceFactor {
        ZERO,
        ONE,
        SRC_ALPHA,
        ONE_MINUS_SRC_ALPHA,
        DST_ALPHA
    }

    public enum DestFactor {
        ZERO,
        ONE,
        SRC_ALPHA,
        ONE_MINUS_SRC_ALPHA,
        DST_ALPHA
    }
}
