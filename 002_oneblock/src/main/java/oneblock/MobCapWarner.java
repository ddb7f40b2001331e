package oneblock;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Aviso a todos los jugadores mientras las criaturas estan al tope; se repite
 * cada MAX_TICKS ticks.
 */
final class MobCapWarner {
    /** 600 ticks = 30 segundos entre avisos. */
    static final int MAX_TICKS = 600;
    /** Clave de traduccion del aviso. */
    static final String WARNING_KEY = "panetonlive_plantilla.puente.criaturas_al_tope";

    /** -1 = parado; 0..MAX_TICKS cuenta desde el ultimo aviso. */
    private int ticksLeft = -1;

    /** Se llama cada tick con si estan al tope; al bajar se rearma. */
    void tick(MinecraftServer server, boolean atCap) {
        if (!atCap) {
            // Dropping below the cap rearms the warner, so the next time at the cap warns at once.
            ticksLeft = -1;
            return;
        }
        // The first tick at the cap warns immediately. After that, the count runs 0 to 600 before
        // the next warning, so warnings fall 601 ticks apart.
        if (ticksLeft < 0 || ticksLeft >= MAX_TICKS) {
            ticksLeft = 0;
            LanguageBundle lang = LanguageBundle.forMod(ModBridge.MOD_ID);
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                player.m_5661_(Component.m_237113_(lang.translate(ServerTranslations.languageOf(player), WARNING_KEY, 1000)), true); // true = action_bar
            }
        } else {
            ticksLeft++;
        }
    }
}
