package oneblock;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Mensajes traducibles del mod para los jugadores: acciones en el chat, títulos y barra de acción.
 */
public final class TitleMessages {
    private TitleMessages() {}

    public static final String MOD_ID = "panetonlive_oneblock";
    public static final String MOD_PREFIX = "panetonlive_oneblock.";
    /** Largo máximo del nombre de una acción antes de recortarlo. */
    public static final int MAX_TITLE_LENGTH = 24;

    /** Tecla que reemplaza a {@link #PLACEHOLDER} en los argumentos de {@link #translate}. */
    public static final String MUNDOS_KEY = "key." + MOD_PREFIX + "mundos";
    /** Argumento que {@link #translate} cambia por la tecla {@link #MUNDOS_KEY}. */
    public static final String PLACEHOLDER = "\u0001";

    /** Nombre de la acción recortado a {@link #MAX_TITLE_LENGTH} caracteres. */
    public static String truncateLabel(Action.Pair2 actionInfo) {
        String label = ActionMessages.actionKeyFor(actionInfo);
        return label.length() <= MAX_TITLE_LENGTH ? label : label.substring(0, MAX_TITLE_LENGTH - 1) + "…";
    }

    /** Quien manda la accion, como sale en los mensajes: {@link #truncateLabel}. */
    public static String translate(Action.Pair2 sender) {
        return truncateLabel(sender);
    }

    /** Lo mismo que {@link #translate(Action.Pair2)}, para el nombre de las criaturas. */
    public static String displayName(Action.Pair2 sender) {
        return truncateLabel(sender);
    }

    public static void sendAction(ServerPlayer player, String key, Object... args) {
        player.m_213846_(ServerTranslations.textFor(player, MOD_PREFIX + "accion." + key, args));
    }

    public static void broadcastAction(MinecraftServer server, String key, Object... args) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendAction(player, key, args);
        }
    }

    public static void broadcastTitle(MinecraftServer server, String titleKey, String subtitleKey,
                                      Object... args) {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            sendTitle(sp, titleKey, subtitleKey, args);
        }
    }

    /**
     * Muestra {@code titleKey} como título y pone {@code subtitleKey} en la barra de acción y en
     * el chat.
     */
    public static void sendTitle(ServerPlayer player, String titleKey, String subtitleKey,
                                 Object... args) {
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                translateFor(player, titleKey, args)));
        player.m_5661_(translateFor(player, subtitleKey, args), true);
        player.m_213846_(translateFor(player, subtitleKey, args));
    }

    /**
     * Texto traducible con la clave del mod; los argumentos iguales a {@link #PLACEHOLDER} pasan a
     * ser la tecla {@link #MUNDOS_KEY}.
     */
    public static MutableComponent translate(String key, Object... args) {
        var parts = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            parts[i] = PLACEHOLDER.equals(args[i])
                    ? Component.m_237117_(MUNDOS_KEY)
                    : args[i];
        }
        return Component.m_237110_(MOD_PREFIX + key, parts);
    }

    /** Igual que {@link #translate}: la traducción la hace el cliente. */
    public static MutableComponent translateFor(ServerPlayer player, String key, Object... args) {
        return translate(key, args);
    }
}
