package oneblock;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public final class PlayerLoginHandler {
    private PlayerLoginHandler() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        PlayerList list = server.m_6846_();
        // This is recomputed on every login, so a change to the settings file applies at the next
        // login.
        boolean allowCommands = isConfigMissing(SalaSettings.load(
                SalaSettings.findFiles(FMLPaths.GAMEDIR.get(), ModBridge.session().game(), DataDirectory.dataDirFor(FMLPaths.GAMEDIR.get()))));
        // This is set before the op step and the resend below, so they see the new value.
        list.m_11284_(allowCommands);
        /** Si los comandos no estan abiertos a todos, el perfil anfitrion del servidor se hace op. */
        GameProfile profile = server.m_236731_();
        // The profile can be null, and an existing op entry is left as is.
        if (!allowCommands && profile != null && !list.m_11303_(profile)) {
            list.m_5749_(profile);
        }
        /** Reenvia el nivel de permisos a todos los jugadores conectados. */
        for (ServerPlayer online : list.m_11314_()) {
            list.m_11289_(online);
        }
        LOGGER.info("[mundo] {} entra con permiso de comandos {}", player.m_36316_().getName(), server.m_129944_(player.m_36316_()));
    }

    /** Sin ajustes de sala, o con comandos para invitados activados, los comandos quedan abiertos a todos. */
    static boolean isConfigMissing(SalaSettings settings) {
        // A null settings object counts as commands open to everyone.
        return settings == null || settings.guestCommands();
    }
}
