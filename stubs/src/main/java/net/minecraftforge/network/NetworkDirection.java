// Stand-in for the host's net.minecraftforge.network.NetworkDirection: only what the mods call.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

/**
 * Forge's enum also has login-phase directions; this stub has only the two play ones.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.SERVER),
    PLAY_TO_CLIENT(LogicalSide.CLIENT);

    private final LogicalSide receptionSide;

    NetworkDirection(LogicalSide receptionSide) {
        this.receptionSide = receptionSide;
    }

    /** The side that receives messages going this way. */
    public LogicalSide getReceptionSide() {
        return receptionSide;
    }
}
