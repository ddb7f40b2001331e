/*
 * Small client-side checks shared by the HUD layers and the shop screens: whether the interface is
 * currently shown, and whether a key press matches the shop key.
 */
package oneblock;

import net.minecraft.client.Minecraft;

/** Estado de la interfaz que miran las capas propias del HUD y las pantallas de la tienda. */
final class HudFlags {
    private HudFlags() {
    }

    /** false mientras el jugador tiene la interfaz escondida (F1). */
    static boolean isEnabled() {
        return !Minecraft.m_91087_().f_91066_.f_92062_;
    }

    /** La tecla de la tienda tambien la cierra. */
    static boolean isCloseKey(int keyCode, int scanCode) {
        return ShopHudOverlay.shopKey.m_90832_(keyCode, scanCode);
    }
}
