package app.arena;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/** Ajusta los permisos de comandos segun la sala en cuanto entra alguien. */
@Mod.EventBusSubscriber
public final class PlayerJoinHandler {

    private PlayerJoinHandler() {
    }

    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Object raw = event.getEntity();
        if (!(raw instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        var list = server.m_6846_();
        // The room file is read on every login, so a change applies to the next player who joins.
        RoomConfig room = RoomConfig.load(RoomConfig.findRoomFiles(
                FMLPaths.GAMEDIR.get(),
                ModEntry.getConfig().game(),
                AppDataPaths.resolveAppDataDir(FMLPaths.GAMEDIR.get())));
        // An unreadable room gives false.
        boolean disabled = isDisabled(room);
        list.m_11284_(disabled);

        // Si no todos tienen comandos, el perfil de la partida local queda como operador.
        GameProfile profile = server.m_236731_();
        // The profile is added only when it is missing, so an existing operator entry is not
        // written again.
        if (!disabled && profile != null && !list.m_11303_(profile)) {
            list.m_5749_(profile);
        }

        // Reenvia a todos su nivel de permiso.
        for (ServerPlayer p : list.m_11314_()) {
            list.m_11289_(p);
        }

        LOGGER.info("[mundo] {} entra con permiso de comandos {}",
                player.m_36316_().getName(),
                server.m_129944_(player.m_36316_()));
    }

    /**
     * Dice si todos los jugadores reciben comandos: solo cuando se pudo leer la
     * sala y la sala lo permite.
     */
    static boolean isDisabled(RoomConfig room) {
        return room != null && room.allowGuestCommands();
    }
}
