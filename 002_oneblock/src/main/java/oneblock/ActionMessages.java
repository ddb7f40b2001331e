package oneblock;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Mensajes de acción de la plantilla, traducidos en el servidor al idioma del jugador. */
public final class ActionMessages {
    private ActionMessages() {}

    /**
     * Example: actionKey("x") gives "panetonlive_plantilla.accion.x".
     */
    public static String actionKey(String key) {
        return "panetonlive_plantilla.accion." + key;
    }

    /** Nombre de la acción, pasado por {@link NameSanitizer}. */
    public static String actionKeyFor(Action.Pair2 actionInfo) {
        return NameSanitizer.sanitize(actionInfo.getName());
    }

    public static void broadcastAction(MinecraftServer server, String key, Object... args) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendAction(player, key, args);
        }
    }

    /** Manda al chat el texto de {@code key} traducido al idioma del jugador. */
    public static void sendAction(ServerPlayer player, String key, Object... args) {
        // The text is translated here into a literal in the player's language, so the client needs
        // no translation for it.
        player.m_213846_(Component.m_237113_(
                LanguageBundle.forMod("panetonlive_plantilla").translate(
                        ServerTranslations.languageOf(player), key, args)));
    }
}
