package app.arena;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Resolves player-facing strings.
 */
public final class Messages2 {
    private Messages2() {}

    /**
     * Volatile, so a language set on one thread is seen by readers on others.
     */
    private static volatile Language current;

    public static void setCurrent(Language language) {
        current = language;
    }

    public static Language getCurrent() {
        return current;
    }

    /** Language for the recipient's locale. */
    public static Language forPlayer(ServerPlayer player) {
        // A null player passes a null locale tag to Language.resolve.
        return Language.resolve(current, player == null ? null : player.getLanguage());
    }

    /** Language of the first online player, else the default. */
    public static Language forServer(MinecraftServer server) {
        // Without a server this behaves as if no players were online.
        var players = server == null ? List.<ServerPlayer>of() : server.m_6846_().m_11314_();
        return forPlayer(players.isEmpty() ? null : players.get(0));
    }

    /** Translate a key for the resolved locale. */
    public static String translate(Language locale, String key, Object... args) {
        return LangBundle.forMod(ModEntry.getModId()).translate(locale, key, resolveArgs(args));
    }

    /** Component args resolve to their text before catalog formatting. */
    static Object[] resolveArgs(Object... args) {
        // A null varargs array becomes no arguments.
        if (args == null) return new Object[0];
        // Cloned so that replacing components never alters the caller's array.
        Object[] out = args.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] instanceof Component c) {
                // The component is rendered to plain text so the catalog formats a string, not the
                // component object.
                out[i] = c.getString();
            }
        }
        return out;
    }

    /** Text component in the recipient's language. */
    public static MutableComponent playerText(ServerPlayer player, String key, Object... args) {
        return Component.m_237113_(translate(forPlayer(player), key, args));
    }

    /** Text component in the server's language. */
    public static MutableComponent serverText(MinecraftServer server, String key, Object... args) {
        return Component.m_237113_(translate(forServer(server), key, args));
    }
}
