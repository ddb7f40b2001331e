/*
 * Clears the client's stored arena round and ranking when the player leaves a world, by spotting
 * the switch from in-world to out of world.
 */
package app.arena;

import net.minecraft.client.Minecraft;

/**
 * Estado del arena que el cliente recibio del servidor. Al salir del mundo se olvida, para que el
 * hud del siguiente mundo no muestre la ronda ni el ranking del anterior.
 */
final class ArenaStateHelper {

    private static boolean inWorld;

    private ArenaStateHelper() {
    }

    /**
     * Must be called every client tick. The reset fires only on the tick where the checked client
     * field turns from non-null to null, not again while it stays null.
     */
    static void tick() {
        boolean now = Minecraft.m_91087_().f_91073_ != null;
        if (inWorld && !now) {
            MessageRouter.reset();
            ArenaHud3.reset();
        }
        inWorld = now;
    }
}
