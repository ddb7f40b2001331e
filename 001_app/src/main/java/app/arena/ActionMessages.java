/*
 * Builds translation keys and sanitized text for actions, and sends action messages to one player
 * or to every connected player through sendAction.
 */
package app.arena;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ActionMessages {
    private ActionMessages() {}

    public static String actionTranslationKey(String action) {
        return "panetonlive_plantilla.accion." + action;
    }

    public static String actionTextOf(BridgeMessage.Entry entry) {
        return TextSanitizer2.sanitize(entry.translation());
    }

    public static void broadcastAction(MinecraftServer server, String action, Object... args) {
        // Broadcasting calls sendAction once per player, so each recipient gets text translated
        // using their own player value instead of one shared string.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendAction(player, action, args);
        }
    }

    public static void sendAction(ServerPlayer player, String action, Object... args) {
        player.m_213846_(Component.m_237113_(
                LangBundle.forMod("panetonlive_plantilla").translate(Messages2.forPlayer(player), action, args)));
    }
}
