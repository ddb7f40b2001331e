package oneblock;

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

/** Lleva al cliente al mundo de la sala segun sus ajustes: el anfitrion abre el suyo y el invitado entra en el. */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class SalaClientHandler {

    private SalaClientHandler() {}

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Cada 2s a 20 tps.
     */
    private static final int CHECK_INTERVAL = 40;

    /** Intentos maximos por cada cambio de ajustes. */
    private static final int MAX_ATTEMPTS = 3;

    private static int tickCount;
    private static SalaSettings lastSettings;
    private static int attempts;

    /**
     * Clave del aviso que se muestra si LanTunnelHelper falla tras abrir el mundo.
     */
    static final String NO_LISTENERS_KEY =
            "panetonlive_plantilla.sala.sin_escucha";

    public static SalaSettings currentSettings() {
        return SalaSettings.load(SalaSettings.findFiles(FMLPaths.GAMEDIR.get(), ModBridge.session().game(), DataDirectory.dataDirFor(FMLPaths.GAMEDIR.get())));
    }

    /**
     * Si los ajustes de sala dicen que este cliente es invitado.
     */
    public static boolean isGuest() {
        // Reads the settings files on every call.
        SalaSettings config = currentSettings();
        return config != null && config.mode() == SalaSettings.Role.INVITADO;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (++tickCount % CHECK_INTERVAL != 0) return;

        Minecraft mc = Minecraft.m_91087_();
        // Con un overlay abierto no se hace nada.
        if (mc.m_91265_() != null) return;

        SalaSettings config = currentSettings();
        // SalaSettings is a record, so any change in role, port or flags, or the file appearing or
        // vanishing, counts as new settings and resets attempts. Unchanged settings keep their
        // count, so after MAX_ATTEMPTS nothing more is tried until the file changes.
        if (!Objects.equals(config, lastSettings)) {
            lastSettings = config;
            attempts = 0;
        }
        if (config == null) return;

        if (config.mode() == SalaSettings.Role.ANFITRION) {
            applySettings(mc, config);
            return;
        }

        joinHost(mc, config.port());
    }

    /** Anfitrion: entra al mundo de la sala y lo abre en el puerto acordado. */
    private static void applySettings(Minecraft mc, SalaSettings config) {
        int  puerto = config.port();
        ShopSession alias = ShopSession.of(WorldEntryHandler.loadWorldConfig(),
                                ModBridge.session().folder(),
                                        config
        );
        // from is the folder compared with the folder name of the world that is open.
        String from = alias.getFolder();
        IntegratedServer integrado = mc.m_91092_();

        if (integrado == null || mc.f_91074_ == null) {
            // Opens the room world only from the title screen with no world loaded, and at most
            // MAX_ATTEMPTS times per settings.
            if (mc.f_91073_ == null && mc.f_91080_ instanceof TitleScreen una && attempts < MAX_ATTEMPTS) {
                attempts ++;
                LOG.info("[sala] Entrando al mundo de la sala {}", from);
                WorldEntryHandler.openWorld(mc, ModBridge.session(), alias
                        );
            }
            return;
        }

        // Si el mundo abierto no es el de la sala, se guarda y se vuelve al titulo para abrir el correcto.
        if (!from.equals(worldFolderName(integrado))) {
            if (attempts >= MAX_ATTEMPTS) return;
            attempts++;
            LOG.info("[sala] Guardando tu mundo de solitario para abrir el de la sala");
            mc.f_91073_.m_7462_();
            mc.m_91320_(new GenericDirtMessageScreen(
                    Component.m_237115_("menu.savingLevel")));
            // The correct world is opened on a later check, once the title screen is showing.
            mc.m_91152_(new TitleScreen());
            return;
        }
        // Stops while m_6992_ is true, so the steps below do not repeat on every check.
        if (integrado.m_6992_()) return;

        // Abre el mundo a la sala: revisarCuentas decide si se verifican las cuentas.
        integrado.m_129985_(config.checkAccounts());
        // Opening spends no attempt. If it returns false, it is tried again on the next check.
        boolean abierto = integrado.m_7386_(
                null, config.guestCommands(), puerto);
        LOG.info("[sala] Mundo abierto a la sala en el puerto {}: {}", puerto, abierto ? "si" : "no");
        // Avisa al jugador si el mundo quedo abierto pero LanTunnelHelper fallo.
        if (abierto && !LanTunnelHelper.restrictToLoopback(integrado, puerto)) {
            mc.f_91074_.m_5661_(
                    Component.m_237113_(ClientTranslations
                            .translate(NO_LISTENERS_KEY)), false);
        }
    }

    /** Nombre de la carpeta de saves del mundo que el integrado acaba de abrir. */
    static String worldFolderName(IntegratedServer integrado) {
        // normalize drops a trailing "." segment, so getFileName gives the folder name, not ".".
        return integrado.m_129843_(LevelResource.f_78182_)
                .toAbsolutePath().normalize().getFileName().toString();
    }

    /** Invitado: sale de su mundo local y se conecta al del anfitrion. */
    private static void joinHost(Minecraft mc, int port) {
        if (attempts >= MAX_ATTEMPTS) return;

        // Si esta en su propio mundo, lo guarda y sale primero.
        if (mc.f_91073_ != null) {
            // When m_91090_ is false, the client stays where it is and no attempt is spent.
            if (!mc.m_91090_()) return;
            attempts++;
            LOG.info("[sala] Guardando y saliendo de tu mundo para entrar al del anfitrion");
            mc.f_91073_.m_7462_();
            mc.m_91320_(new GenericDirtMessageScreen(
                    Component.m_237115_("menu.savingLevel")));
            mc.m_91152_(new TitleScreen());
            return;
        }

        if (mc.f_91080_ instanceof TitleScreen una) {
            // Each connect counts, so a host that never answers gets MAX_ATTEMPTS tries per
            // settings.
            attempts++;
            LOG.info("[sala] Entrando al mundo del anfitrion por 127.0.0.1:{} (intento {})", port, attempts);
            // The host is always reached through loopback, on the port from the settings.
            ServerAddress direccion = new ServerAddress("127.0.0.1", port);
            ConnectScreen.m_278792_(una, mc, direccion,
                    new ServerData("Sala", direccion.toString(), false), false);
        }
    }
}
