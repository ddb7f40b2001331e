package oneblock;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Traducciones del lado del servidor: cada texto se arma con el idioma del jugador que lo recibe.
 */
public final class ServerTranslations
{
    /**
     * May be null until set; every reader falls back through Language.resolve.
     */
    private static volatile Language currentLanguage;

    private ServerTranslations(){}

    public static void setLanguage(Language language)
    {
        currentLanguage = language;
    }

    public static Language getLanguage()
    {
        return currentLanguage;
    }

    /** Idioma de los textos para UN jugador: el de su cliente; si no lo reporta, el vigente; si tampoco, inglés. */
    public static Language languageOf(ServerPlayer player)
    {
        return Language.resolve(currentLanguage, player == null ? null : player.getLanguage());
    }

    /** Idioma para mensajes sin destinatario concreto: el del primer jugador conectado. */
    public static Language languageOf(MinecraftServer server)
    {
        // A null server or an empty player list gives the session language, then English.
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();

        return languageOf(players.isEmpty() ? null : players.get(0));
    }

    public static String translate(Language language, String key, Object... arguments)
    {
        return LanguageBundle.forMod(ModBridge.modId()).translate(language, key, resolveComponents(arguments));
    }

    /** Convierte los componentes en texto plano antes de formatear. */
    static Object[] resolveComponents(Object... arguments)
    {
        if (arguments == null)
        {
            return new Object[0];
        }

        // Cloned so the caller's array is left as is. Components become plain strings because
        // format appends each argument by its string form.
        Object[] resolved = arguments.clone();

        for (int i = 0; i < resolved.length; i++)
        {
            if (resolved[i] instanceof Component component)
            {
                resolved[i] = component.getString();
            }
        }

        return resolved;
    }

    public static MutableComponent textFor(ServerPlayer player, String key, Object... arguments)
    {
        // The text is translated here, in the receiving player's language.
        return Component.m_237113_(translate(languageOf(player), key, arguments));
    }

    public static MutableComponent textForServer(MinecraftServer server, String key, Object... arguments)
    {
        return Component.m_237113_(translate(languageOf(server), key, arguments));
    }
}
