package oneblock;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Las tres dimensiones vanilla y sus nombres cortos.
 */
public final class Dimensions {
    private Dimensions() {}

    /**
     * Fixed order: overworld, nether, end. The list is immutable.
     */
    public static final List<ResourceKey<Level>> DIMENSIONS = List.of(
        Level.f_46428_, // minecraft:overworld
        Level.f_46429_, // minecraft:the_nether
        Level.f_46430_);

    /** Nombre corto, o null si no es una dimensión vanilla. */
    public static String dimensionName(ResourceKey<Level> dimension) {
        // Compares by identity, so only these Level constants themselves match.
        if (dimension == Level.f_46428_) return "overworld";
        if (dimension == Level.f_46429_) return "nether";
        if (dimension == Level.f_46430_) return "end";
        return null;
    }

    /** Si es una de las tres dimensiones vanilla. */
    public static boolean isKnownDimension(ResourceKey<Level> dimension) {
        return dimensionName(dimension) != null;
    }
}
