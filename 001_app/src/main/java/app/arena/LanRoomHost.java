package app.arena;

import com.mojang.logging.LogUtils;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(value={Dist.CLIENT})
public final class LanRoomHost {
    private LanRoomHost() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int CHECK_INTERVAL = 40;
    private static final int MAX_ATTEMPTS = 3;
    // tickCount only grows. The modulo in onClientTick turns it into a check every 40 ticks, which
    // is two seconds at the normal 20 ticks per second.
    private static int tickCount;
    private static RoomConfig currentSession;
    private static int attempts;
    static final String SALA_NOT_LISTENING_KEY = "showmatch_plantilla.sala.sin_escucha";

    // Reads the room files again on every call, so isGuest and each check reflect the current
    // contents on disk.
    public static RoomConfig detectSession() {
        return RoomConfig.load(RoomConfig.findRoomFiles(FMLPaths.GAMEDIR.get(), ModEntry.getConfig().game(), AppDataPaths.resolveAppDataDir(FMLPaths.GAMEDIR.get())));
    }

    public static boolean isGuest() {
        RoomConfig session = LanRoomHost.detectSession();
        return session != null && session.role() == RoomConfig.Role.INVITADO;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts toward the 40-tick interval, so the START phase does not
        // double the rate.
        if (event.phase != TickEvent.Phase.END || ++tickCount % 40 != 0) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        // While client.m_91265_() returns anything, the check is skipped and attempts are left
        // unchanged.
        if (client.m_91265_() != null) {
            return;
        }
        RoomConfig session = LanRoomHost.detectSession();
        // A session that differs by Objects.equals, including one that appears or disappears,
        // resets attempts to zero.
        if (!Objects.equals(session, currentSession)) {
            currentSession = session;
            attempts = 0;
        }
        if (session == null) {
            return;
        }
        if (session.role() == RoomConfig.Role.ANFITRION) {
            LanRoomHost.openSalaWorld(client, session);
        } else {
            LanRoomHost.joinHostWorld(client, session.port());
        }
    }

    private static void openSalaWorld(Minecraft client, RoomConfig session) {
        String worldName;
        IntegratedServer integrated;
        int port = session.port();
        WorldEntry sala = WorldEntry.create(WorldMenuHandler.loadMundoConfig(), ModEntry.getConfig().worldFolder(), session);
        // When a different world is open, the host saves it and returns to the title screen. The
        // next check then enters the room world from that screen.
        if ((integrated = client.m_91092_()) != null && client.f_91074_ != null) {
            if (!sala.label().equals(LanRoomHost.worldFolderName(integrated))) {
                if (attempts >= 3) {
                    return;
                }
                ++attempts;
                LOGGER.info("[sala] Guardando tu mundo de solitario para abrir el de la sala");
                client.f_91073_.m_7462_();
                client.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
                client.m_91152_(new TitleScreen());
                return;
            }
            // When m_6992_ is true the world is left as it is, so the publish steps below run only
            // while it is false.
            if (integrated.m_6992_()) {
                return;
            }
            integrated.m_129985_(session.checkAccounts());
            // The returned flag is logged as whether the world was opened on the port. The
            // loopback narrowing and the chat warning follow only when it is true.
            boolean exposed = integrated.m_7386_(null, session.allowGuestCommands(), port);
            LOGGER.info("[sala] Mundo abierto a la sala en el puerto {}: {}", port, exposed ? "si" : "no");
            if (exposed && !LanSocketUtil.openTunnelOnly(integrated, port)) {
                client.f_91074_.m_5661_(Component.m_237113_(ClientMessages.clientTranslate(SALA_NOT_LISTENING_KEY)), false);
            }
        } else if (client.f_91073_ == null && client.f_91080_ instanceof TitleScreen && attempts < 3) {
            ++attempts;
            worldName = sala.label();
            LOGGER.info("[sala] Entrando al mundo de la sala {}", worldName);
            WorldMenuHandler.enterWorld(client, ModEntry.getConfig(), sala);
        }
    }

    // Normalizing before taking the file name ensures that a root path ending in "." still gives
    // the real folder name to compare with the room's label.
    static String worldFolderName(IntegratedServer server) {
        return server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize().getFileName().toString();
    }

    private static void joinHostWorld(Minecraft client, int port) {
        if (attempts >= 3) {
            return;
        }
        // A level from a non-local server is left alone. Only a world that is open locally is
        // saved and closed to make way for the host.
        if (client.f_91073_ != null) {
            if (!client.m_91090_()) {
                return;
            }
            ++attempts;
            LOGGER.info("[sala] Guardando y saliendo de tu mundo para entrar al del anfitrion");
            client.f_91073_.m_7462_();
            client.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
            client.m_91152_(new TitleScreen());
            return;
        }
        // Each connection from the title screen uses up one attempt, so a guest tries at most
        // three times for each session.
        if (client.f_91080_ instanceof TitleScreen title) {
            ++attempts;
            LOGGER.info("[sala] Entrando al mundo del anfitrion por 127.0.0.1:{} (intento {})", port, attempts);
            ServerAddress hostAddress = new ServerAddress("127.0.0.1", port);
            ConnectScreen.m_278792_(title, client, hostAddress, new ServerData("Sala", hostAddress.toString(), false), false);
        }
    }
}
