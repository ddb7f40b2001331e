package app.arena;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Ensayo visual automático de la cámara.
 * Solo actúa si la propiedad de sistema {@code tlj.ensayo.camara} nombra un
 * mundo: abre ese mundo, construye (con comandos) una sala de prueba a altura
 * fija y guarda capturas de pantalla del juego en distintos momentos.
 * Sin esa propiedad no hace nada.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class RehearsalRunner {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Read once when the class loads. If it is null, both event handlers return at once, so the
     * property must be set before the game starts.
     */
    private static final String worldName = System.getProperty("tlj.ensayo.camara");
    private static final int GROUND_Y = 200;

    private static boolean worldOpened;
    private static int waitTicks;
    private static int tickCount;
    private static BlockPos origin;
    private static String pendingShot;
    private static double zombieX;
    private static double zombieZ;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each client tick advances the schedule once.
        if (worldName == null || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null) {
            // The flag makes the world open request go out a single time, even if the title screen
            // is still showing on later ticks.
            if (!worldOpened && mc.f_91080_ instanceof TitleScreen) {
                worldOpened = true;
                LOGGER.info("[ensayo] Abriendo el mundo {}", worldName);
                mc.m_231466_().m_233133_(mc.f_91080_, worldName);
            } else if (worldOpened && ++waitTicks > 1200) {
                LOGGER.warn("[ensayo] Sin jugador en el mundo: se cierra el juego sin terminar");
                mc.m_91395_();
            }
            return;
        }
        // This counts only ticks that have a player, so every step of the schedule is timed from
        // the first tick in the world.
        tickCount++;

        // Si hay una ruta cargada, el recorrido manda sobre el escenario de abajo.
        if (CaveRouteRecorder.hasRoute()) {
            // While a route is loaded, the route runs every tick and the schedule below never
            // does.
            if (CaveRouteRecorder.tick(mc, tickCount)) {
                LOGGER.info("[ensayo] Recorrido terminado: se cierra el juego");
                mc.m_91395_();
            }
            return;
        }

        // Before tick 40 origin is null and cx, cz fall back to 0. Every case that uses them comes
        // after tick 40. The height is always GROUND_Y, not origin's height.
        int cx = origin == null ? 0 : origin.m_123341_();
        int cz = origin == null ? 0 : origin.m_123343_();
        // Altura fija de la base de pruebas.
        int Y = GROUND_Y;
        // The gaps between cases give queued commands time to run on the server, and give frames
        // time to settle, before each capture reads the result.
        switch (tickCount) {
            case 40 -> {
                origin = mc.f_91074_.m_20183_();
                runCommand(mc, "time set 6000");
                runCommand(mc, "weather clear");
                DungeonCamera.setEnabled(true);
                centerCursor(mc);
            }
            case 120 -> logCapture("1-campo-abierto");
            case 125 -> {
                // Sala de prueba sobre una base plana de hierba, con techo de piedra.
                runCommand(mc, "fill " + (cx - 10) + " " + Y + " " + (cz - 10)
                        + " " + (cx + 10) + " " + Y + " " + (cz + 10) + " grass_block");
                // The roof at Y+4 sits directly on walls that fill Y+1 to Y+3. The player is then
                // placed at Y+1 on the grass, inside the 7x7 ring of walls.
                runCommand(mc, "fill " + (cx - 7) + " " + (Y + 4) + " " + (cz - 7)
                        + " " + (cx + 7) + " " + (Y + 4) + " " + (cz + 7) + " stone");
                // Un tronco sobre el techo.
                runCommand(mc, "fill " + (cx - 6) + " " + (Y + 5) + " " + (cz - 6)
                        + " " + (cx - 5) + " " + (Y + 9) + " " + (cz - 5) + " oak_log");
                // Paredes interiores, una por lado.
                for (int[] wall : new int[][]{{-3, -3, 3, -3}, {-3, 3, 3, 3},
                        {-3, -3, -3, 3}, {3, -3, 3, 3}}) {
                    runCommand(mc, "fill " + (cx + wall[0]) + " " + (Y + 1) + " "
                            + (cz + wall[1]) + " " + (cx + wall[2]) + " " + (Y + 3) + " "
                            + (cz + wall[3]) + " stone_bricks");
                }
                // Adding 0.5 puts the player at the centre of the block.
                runCommand(mc, "tp @s " + (cx + 0.5) + " " + (Y + 1) + " " + (cz + 0.5));
            }
            case 300 -> logCapture("2-techo-con-corte");
            // Captures 300 and 340 differ only in this flag, so together they compare the view
            // with the cut and without it.
            case 305 -> FogMapRenderer.disabled = true;
            case 340 -> logCapture("3-techo-sin-corte");
            case 345 -> {
                FogMapRenderer.disabled = false;
                DungeonCamera.rotateYaw(1);
            }
            case 410 -> logCapture("4-techo-girado");
            // The aim check and hit check at 435 read the zombieX and zombieZ stored here.
            case 415 -> spawnZombieAhead(mc);
            case 430 -> {
                runCommand(mc, "item replace entity @s weapon.mainhand with iron_sword");
                runCommand(mc, "difficulty easy");
            }
            case 433 -> CameraAttackGuard.performAttack(mc);
            case 435 -> {
                reportAim(mc);
                checkSwordHit(mc);
                logCapture("4b-mira-asistida");
                // Removing nearby zombies keeps the later captures clear.
                runCommand(mc, "kill @e[type=zombie,distance=..8]");
            }
            // This clears the whole 21x21 base from Y to Y+9, which includes the top of the log at
            // Y+9.
            case 440 -> runCommand(mc, "fill " + (cx - 10) + " " + Y + " " + (cz - 10)
                    + " " + (cx + 10) + " " + (Y + 9) + " " + (cz + 10) + " air");
            // Prueba de cueva: sala excavada en piedra con luces y una rampa hasta la superficie.
            case 445 -> buildTestRoom(mc, cx, Y, cz);
            case 540 -> logCapture("7-cueva-sala");
            // This is ramp step s=5 of buildTestRoom: air from Y+7 to Y+9, with stone at Y+6
            // underneath.
            case 545 -> runCommand(mc, "tp @s " + (cx + 9.5) + " " + (Y + 7) + " " + (cz + 0.5));
            case 620 -> logCapture("8-cueva-pasillo");
            case 625 -> {
                runCommand(mc, "fill " + (cx - 12) + " " + Y + " " + (cz - 12)
                        + " " + (cx + 12) + " " + (Y + 14) + " " + (cz + 12) + " air");
                // This clears the same ±12 area, up to Y+14, that buildTestRoom filled. The height
                // comes from origin, not Y.
                runCommand(mc, "tp @s " + (cx + 0.5) + " " + origin.m_123342_() + " " + (cz + 0.5));
            }
            case 700 -> logCapture("5-vuelta-al-campo");
            case 705 -> DungeonCamera.setEnabled(false);
            case 750 -> logCapture("6-camara-normal");
            case 760 -> {
                LOGGER.info("[ensayo] Terminado: se cierra el juego");
                mc.m_91395_();
            }
            default -> {
            }
        }
    }

    /** Guarda la captura pendiente al terminar el cuadro. */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (worldName == null || event.phase != TickEvent.Phase.END || pendingShot == null) return;
        Minecraft mc = Minecraft.m_91087_();
        String name = "ensayo-camara-" + pendingShot + ".png";
        // pendingShot is cleared before saving, so each capture is saved once. If logCapture runs
        // twice before a render tick, only the last name is kept.
        pendingShot = null;
        Screenshot.m_92295_(mc.f_91069_, name, mc.m_91385_(),
                component -> LOGGER.info("[ensayo] {}", component.getString()));
    }

    /** Pone un zombi a 2 bloques, 40 grados a un lado de donde se mira. */
    private static void spawnZombieAhead(Minecraft mc) {
        Vec3 look = mc.f_91074_.m_20154_();
        // atan2(z, x) gives the heading in the XZ plane. For a player looking along +X, the zombie
        // goes to about (+1.53, +1.29).
        double a = Math.atan2(look.f_82481_, look.f_82479_) + Math.toRadians(40);
        zombieX = mc.f_91074_.m_20185_() + Math.cos(a) * 2.0;
        zombieZ = mc.f_91074_.m_20189_() + Math.sin(a) * 2.0;
        // NoAI keeps the zombie from moving before the aim and hit checks.
        runCommand(mc, "summon zombie " + zombieX + " " + mc.f_91074_.m_20186_()
                + " " + zombieZ + " {NoAI:1b,Silent:1b}");
    }

    /** Registra el ángulo horizontal entre la mirada y el zombi; por debajo de
     *  15 grados cuenta como que lo encara. */
    private static void reportAim(Minecraft mc) {
        Vec3 look = mc.f_91074_.m_20154_();
        double dx = zombieX - mc.f_91074_.m_20185_();
        double dz = zombieZ - mc.f_91074_.m_20189_();
        double dot = look.f_82479_ * dx + look.f_82481_ * dz;
        // Only the horizontal angle is measured; height is ignored.
        double angle = Math.toDegrees(Math.acos(
                dot / (Math.hypot(look.f_82479_, look.f_82481_) * Math.hypot(dx, dz))));
        LOGGER.info("[ensayo] Mira asistida: el jugador mira a {} grados del zombi ({})",
                Math.round(angle), angle < 15 ? "lo encara" : "NO lo encara");
    }

    /** Bloque de piedra cubierto de hierba con una sala hueca dentro, luces y un
     *  pasillo en rampa hasta la superficie; el jugador queda en el centro de la sala. */
    private static void buildTestRoom(Minecraft mc, int cx, int y, int cz) {
        runCommand(mc, "fill " + (cx - 12) + " " + y + " " + (cz - 12)
                + " " + (cx + 12) + " " + (y + 13) + " " + (cz + 12) + " stone");
        runCommand(mc, "fill " + (cx - 12) + " " + (y + 14) + " " + (cz - 12)
                + " " + (cx + 12) + " " + (y + 14) + " " + (cz + 12) + " grass_block");
        // Interior vaciado.
        runCommand(mc, "fill " + (cx - 3) + " " + (y + 2) + " " + (cz - 3)
                + " " + (cx + 3) + " " + (y + 4) + " " + (cz + 3) + " air");
        // Luces en las cuatro esquinas del suelo.
        for (int side : new int[]{-3, 3}) {
            runCommand(mc, "setblock " + (cx + side) + " " + (y + 1) + " " + (cz - 3) + " glowstone");
            runCommand(mc, "setblock " + (cx + side) + " " + (y + 1) + " " + (cz + 3) + " glowstone");
        }
        // Pasillo en rampa hacia arriba, con una luz cada tres escalones.
        for (int s = 0; s <= 10; s++) {
            runCommand(mc, "fill " + (cx + 4 + s) + " " + (y + 2 + s) + " " + (cz - 1)
                    + " " + (cx + 4 + s) + " " + (y + 4 + s) + " " + (cz + 1) + " air");
            if (s % 3 == 0) {
                runCommand(mc, "setblock " + (cx + 4 + s) + " " + (y + 1 + s) + " " + cz + " glowstone");
            }
        }
        runCommand(mc, "tp @s " + (cx + 0.5) + " " + (y + 2) + " " + (cz + 0.5));
    }

    /** Comprueba si el golpe de espada alcanzó al zombi (vida actual frente a la máxima). */
    private static void checkSwordHit(Minecraft mc) {
        // This searches the player's box grown by 6 in every direction.
        for (Zombie zombie : mc.f_91073_.m_45976_(Zombie.class,
                mc.f_91074_.m_20191_().m_82400_(6.0))) {
            LOGGER.info("[ensayo] Golpe con espada: el zombi tiene {} de {} de vida ({})",
                    zombie.m_21223_(), zombie.m_21233_(),
                    zombie.m_21223_() < zombie.m_21233_() ? "le pego" : "NO le pego");
        }
    }

    static void logCapture(String name) {
        Minecraft mc = Minecraft.m_91087_();
        LOGGER.info("[ensayo] Captura {} (camara {}, corte al {}, {}; {}) jugador {} camara {} bloque bajo los pies {}",
                name, DungeonCamera.isActive() ? "puesta" : "normal",
                FogMapRenderer.getFogAmount(),
                FogMapRenderer.isOtherFogRendererLoaded() ? "plano por Embeddium" : "sala",
                FogMapRenderer.describeColumn(mc.f_91074_),
                mc.f_91074_.m_20182_(), mc.f_91063_.m_109153_().m_90583_(),
                mc.f_91073_.m_8055_(mc.f_91074_.m_20183_().m_7495_()).m_60734_());
        // The screenshot is taken at the end of the next render tick, so it shows the frame after
        // this log line.
        pendingShot = name;
    }

    /** Coloca el cursor en un punto fijo de la ventana (65 % del ancho, 35 % del alto). */
    static void centerCursor(Minecraft mc) {
        // For example, a 1920x1080 window puts the cursor at (1248, 378).
        GLFW.glfwSetCursorPos(mc.m_91268_().m_85439_(),
                mc.m_91268_().m_85443_() * 0.65, mc.m_91268_().m_85444_() * 0.35);
    }

    static void runCommand(Minecraft mc, String command) {
        IntegratedServer server = mc.m_91092_();
        if (server == null) return;
        UUID playerId = mc.f_91074_.m_20148_();
        // The command runs later, on the server thread, not before this method returns. If the
        // player is missing by then, the command is dropped without a message.
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player != null) {
                server.m_129892_().m_230957_(player.m_20203_().m_81325_(4).m_81324_(), command);
            }
        });
    }

    private RehearsalRunner() {}
}
