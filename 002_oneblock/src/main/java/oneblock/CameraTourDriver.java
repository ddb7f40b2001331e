package oneblock;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import app.arena.DungeonCamera;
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
 * Ensayo automatico de la camara: con la propiedad {@code tlj.ensayo.camara}
 * abre ese mundo, arma escenas de prueba con comandos, registra mediciones y
 * capturas de pantalla, y cierra el juego al terminar.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class CameraTourDriver {
    private static final Logger LOGGER = LogUtils.getLogger();
    // Nombre del mundo a abrir; null si el ensayo esta apagado.
    private static final String cameraProperty = System.getProperty("tlj.ensayo.camara");

    // Altura fija del suelo de las escenas.
    private static final int GROUND_Y = 200;

    private static boolean worldRequested;
    private static int idleTicks;
    private static int tickCount;
    private static BlockPos origin;
    private static String shotName;

    // Posiciones donde el ensayo puso al zombi (para medir la mira asistida).
    private static double zombieX;
    private static double zombieZ;

    private CameraTourDriver() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each client tick advances the schedule once.
        if (cameraProperty == null || event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // En el menu principal: abrir el mundo una sola vez.
        if (minecraft.f_91074_ == null) {
            if (!worldRequested && minecraft.f_91080_ instanceof TitleScreen) {
                worldRequested = true;
                LOGGER.info("[ensayo] Abriendo el mundo {}", cameraProperty);
                minecraft.m_231466_().m_233133_(minecraft.f_91080_, cameraProperty);
            } else if (worldRequested && ++idleTicks > 1200) {
                // Si no entra un jugador en ~1 minuto, el ensayo no va a correr: no dejar
                // el juego abierto para siempre.
                LOGGER.warn("[ensayo] Sin jugador en el mundo: se cierra el juego sin terminar");
                minecraft.m_91395_();
            }
            return;
        }

        // Counts only ticks with a player present, so the schedule below starts when the world is
        // entered, not at launch.
        tickCount++;

        // Con recorrido de cuevas activo, ese ensayo corre solo a su paso.
        if (CaveTrail.isTrailEnabled()) {
            if (CaveTrail.onClientTick(minecraft, tickCount)) {
                LOGGER.info("[ensayo] Recorrido terminado: se cierra el juego");
                minecraft.m_91395_();
            }
            return;
        }

        // origin is null until tick 40 stores it. Every building step comes later, so they all
        // work around the spot the player stood on at tick 40.
        int offsetX = (origin == null) ? 0 : origin.m_123341_();
        int offsetZ = (origin == null) ? 0 : origin.m_123343_();
        int groundY = GROUND_Y;

        // runCommand only queues work on the server thread. Each capture therefore sits several
        // ticks after the change it records, leaving time for the command to apply and the frame
        // to redraw.
        switch (tickCount) {
            case 40 -> {
                origin = minecraft.f_91074_.m_20183_();
                runCommand(minecraft, "time set 6000");
                runCommand(minecraft, "weather clear");
                DungeonCamera.setEnabled(true);
                centerCursor(minecraft);
            }
            // capture logs right away. The screenshot itself is taken at the end of the next
            // render tick.
            case 120 -> capture("1-campo-abierto");
            case 125 -> {
                // Suelo de pasto bajo el jugador.
                runCommand(minecraft, "fill " + (offsetX - 10) + " " + groundY + " " + (offsetZ - 10)
                        + " " + (offsetX + 10) + " " + groundY + " " + (offsetZ + 10) + " grass_block");
                // Techo de piedra cuatro bloques por encima del suelo.
                runCommand(minecraft, "fill " + (offsetX - 7) + " " + (groundY + 4) + " " + (offsetZ - 7)
                        + " " + (offsetX + 7) + " " + (groundY + 4) + " " + (offsetZ + 7) + " stone");
                // Tronco de roble sobre el techo, en una esquina.
                runCommand(minecraft, "fill " + (offsetX - 6) + " " + (groundY + 5) + " " + (offsetZ - 6)
                        + " " + (offsetX - 5) + " " + (groundY + 9) + " " + (offsetZ - 5) + " oak_log");
                // Paredes de ladrillo de piedra alrededor del jugador.
                for (int[] wall : new int[][] { {-3, -3, 3, -3}, {-3, 3, 3, 3},
                                                {-3, -3, -3, 3}, {3, -3, 3, 3} }) {
                    // Four 7-block walls, 3 high, on the ring at distance 3, closing the player in
                    // under the roof at groundY + 4.
                    runCommand(minecraft, "fill " + (offsetX + wall[0]) + " " + (groundY + 1) + " " + (offsetZ + wall[1])
                            + " " + (offsetX + wall[2]) + " " + (groundY + 3) + " " + (offsetZ + wall[3])
                            + " stone_bricks");
                }
                // The +0.5 puts the player in the centre of the block.
                runCommand(minecraft, "tp @s " + (offsetX + 0.5) + " " + (groundY + 1) + " " + (offsetZ + 0.5));
            }
            case 300 -> capture("2-techo-con-corte");
            case 305 -> CameraSettings.roofCut = true;
            case 340 -> capture("3-techo-sin-corte");
            case 345 -> {
                CameraSettings.roofCut = false;
                DungeonCamera.rotateYaw(1);
            }
            case 410 -> capture("4-techo-girado");
            case 415 -> {
                // Zombi quieto a dos bloques, 40 grados a un lado de la mirada.
                Vec3 look = minecraft.f_91074_.m_20154_();
                // Heading in the horizontal plane, from atan2(z, x). With 40 degrees added, the
                // assist must turn the view by at least 25 degrees before reportAim counts it as
                // facing (under 15).
                double heading = Math.atan2(look.f_82481_, look.f_82479_) + Math.toRadians(40);
                zombieX = minecraft.f_91074_.m_20185_() + Math.cos(heading) * 2.0;
                zombieZ = minecraft.f_91074_.m_20189_() + Math.sin(heading) * 2.0;
                // NoAI keeps the zombie on the spot recorded in zombieX and zombieZ.
                runCommand(minecraft, "summon zombie " + zombieX
                        + " " + minecraft.f_91074_.m_20186_() + " " + zombieZ + " {NoAI:1b,Silent:1b}");
            }
            case 430 -> {
                // Espada en la mano y dificultad facil para medir el golpe.
                runCommand(minecraft, "item replace entity @s weapon.mainhand with iron_sword");
                runCommand(minecraft, "difficulty easy");
            }
            case 433 -> SceneSetup.setup(minecraft);
            case 435 -> {
                // Mide la mira asistida y el golpe, captura y quita el zombi.
                reportAim(minecraft);
                reportSwordHit(minecraft);
                capture("4b-mira-asistida");
                // The zombie stood 2 blocks away, well inside this 8-block radius.
                runCommand(minecraft,
                        "kill @e[type=zombie,distance=..8]");
            }
            // Clears what tick 125 built; its oak log tops out at groundY + 9.
            case 440 -> runCommand(minecraft, "fill " + (offsetX - 10) + " " + groundY + " " + (offsetZ - 10)
                    + " " + (offsetX + 10) + " " + (groundY + 9) + " " + (offsetZ + 10) + " air");
            case 445 -> buildTestRoom(minecraft, offsetX, groundY, offsetZ);
            case 540 -> capture("7-cueva-sala");
            // Lands on tunnel step 5, whose column is offsetX + 9 and whose air starts at groundY
            // + 7.
            case 545 -> runCommand(minecraft, "tp @s " + (offsetX + 9.5) + " " + (groundY + 7) + " " + (offsetZ + 0.5));
            case 620 -> capture("8-cueva-pasillo");
            case 625 -> {
                // Se vacian la sala y el pasillo, y el jugador vuelve a la altura de origen.
                runCommand(minecraft, "fill " + (offsetX - 12) + " " + groundY + " " + (offsetZ - 12)
                        + " " + (offsetX + 12) + " " + (groundY + 14) + " " + (offsetZ + 12) + " air");
                // origin was set at tick 40, so it is non-null here.
                runCommand(minecraft, "tp @s " + (offsetX + 0.5) + " " + origin.m_123342_() + " " + (offsetZ + 0.5));
            }
            case 700 -> capture("5-vuelta-al-campo");
            case 705 -> DungeonCamera.setEnabled(false);
            case 750 -> capture("6-camara-normal");
            case 760 -> {
                LOGGER.info("[ensayo] Terminado: se cierra el juego");
                minecraft.m_91395_();
            }
            default -> { }
        }
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // shotName is cleared before the screenshot, so each capture yields exactly one file.
        if (cameraProperty == null || event.phase != TickEvent.Phase.END || shotName == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        String name = "ensayo-camara-" + shotName + ".png";
        shotName = null;
        Screenshot.m_92295_(minecraft.f_91069_, name, minecraft.m_91385_(),
                component -> LOGGER.info("[ensayo] {}", component.getString()));
    }

    /** Medicion de la asistencia: a cuantos grados del zombi mira el jugador. */
    private static void reportAim(Minecraft minecraft) {
        Vec3 look = minecraft.f_91074_.m_20154_();
        double toTargetX = zombieX - minecraft.f_91074_.m_20185_();
        double toTargetZ = zombieZ - minecraft.f_91074_.m_20189_();
        // The angle is measured in the horizontal plane only; the height difference is ignored.
        double between = Math.toDegrees(Math.acos(
                (look.f_82479_ * toTargetX + look.f_82481_ * toTargetZ)
                / (Math.hypot(look.f_82479_, look.f_82481_) * Math.hypot(toTargetX, toTargetZ))));
        LOGGER.info("[ensayo] Mira asistida: el jugador mira a {} grados del zombi ({})",
                Math.round(between), between < 15 ? "lo encara" : "NO lo encara");
    }

    /**
     * Sala de prueba dentro de un bloque de piedra, con luces y un pasillo de
     * cueva que sube hacia el este.
     */
    private static void buildTestRoom(Minecraft minecraft, int offsetX, int groundY, int offsetZ) {
        // fill is inclusive, so the shell spans 25 blocks (-12..+12) each way. roofY is groundY +
        // 13, and the grass sits at groundY + 14.
        int spanX = 24, spanZ = 24;
        int roofY = groundY + 13;

        // Bloque solido de piedra.
        String shell = "stone";
        runCommand(minecraft, "fill " + (offsetX - spanX / 2) + " " + groundY + " " + (offsetZ - spanZ / 2)
                + " " + (offsetX + spanX / 2) + " " + roofY + " " + (offsetZ + spanZ / 2) + " " + shell);
        // Capa de pasto encima.
        runCommand(minecraft, "fill " + (offsetX - spanX / 2) + " " + (roofY + 1) + " " + (offsetZ - spanZ / 2)
                + " " + (offsetX + spanX / 2) + " " + (roofY + 1) + " " + (offsetZ + spanZ / 2) + " grass_block");

        // Sala vaciada.
        runCommand(minecraft, "fill " + (offsetX - 3) + " " + (groundY + 2) + " " + (offsetZ - 3)
                + " " + (offsetX + 3) + " " + (groundY + 4) + " " + (offsetZ + 3) + " air");

        // Luces en las esquinas, bajo el piso de la sala.
        for (int side : new int[] {-3, 3}) {
            // These lights replace the floor blocks at the four corners.
            runCommand(minecraft, "setblock " + (offsetX + side) + " " + (groundY + 1) + " " + (offsetZ - 3) + " glowstone");
            runCommand(minecraft, "setblock " + (offsetX + side) + " " + (groundY + 1) + " " + (offsetZ + 3) + " glowstone");
        }

        // Pasillo de cueva al este de la sala, subiendo un bloque por paso.
        int tunnelRun = 10;
        for (int x = 0; x <= tunnelRun; x++) {
            int cx = offsetX + 4 + x;
            // Each step moves one block east and one block higher, leaving air 3 wide and 3 tall.
            runCommand(minecraft, "fill " + cx + " " + (groundY + 2 + x) + " " + (offsetZ - 1)
                    + " " + cx + " " + (groundY + 4 + x) + " " + (offsetZ + 1) + " air");
            // Glowstone goes under the tunnel floor at steps 0, 3, 6 and 9.
            if (x % 3 == 0) {
                runCommand(minecraft, "setblock " + cx + " " + (groundY + 1 + x) + " " + offsetZ + " glowstone");
            }
        }

        // Jugador al centro de la sala.
        runCommand(minecraft, "tp @s " + (offsetX + 0.5) + " " + (groundY + 2) + " " + (offsetZ + 0.5));
    }

    /** Medicion de la espada: la vida de cada zombi cercano dice si el golpe le llego. */
    private static void reportSwordHit(Minecraft minecraft) {
        // Every zombie within 6 blocks of the player's box is reported, not only the one summoned.
        for (Zombie zombie : minecraft.f_91073_.m_45976_(Zombie.class,
                minecraft.f_91074_.m_20191_().m_82400_(6.0))) {
            LOGGER.info("[ensayo] Golpe con espada: el zombi tiene {} de {} de vida ({})",
                    zombie.m_21223_(), zombie.m_21233_(),
                    zombie.m_21223_() < zombie.m_21233_() ? "le pego" : "NO le pego");
        }
    }

    static void capture(String label) {
        Minecraft minecraft = Minecraft.m_91087_();
        LOGGER.info("[ensayo] Captura {} (camara {}, corte al {}, {}; {}) jugador {} camara {} bloque bajo los pies {}",
                label,
                DungeonCamera.isActive() ? "puesta" : "normal",
                CameraSettings.cutHeight(),
                CameraSettings.usesEmbeddium() ? "plano por Embeddium" : "sala",
                CameraSettings.roofState(minecraft.f_91074_),
                minecraft.f_91074_.m_20182_(), minecraft.f_91063_.m_109153_().m_90583_(),
                minecraft.f_91073_.m_8055_(minecraft.f_91074_.m_20183_().m_7495_()).m_60734_());
        shotName = label;
    }

    static void centerCursor(Minecraft minecraft) {
        // Cursor a la derecha y por encima del centro de la ventana.
        GLFW.glfwSetCursorPos(minecraft.m_91268_().m_85439_(),
                minecraft.m_91268_().m_85443_() * 0.65,
                minecraft.m_91268_().m_85444_() * 0.35);
    }

    static void runCommand(Minecraft minecraft, String command) {
        IntegratedServer server = minecraft.m_91092_();
        // Without an integrated server the command is dropped silently.
        if (server == null) {
            return;
        }
        // Se resuelve el jugador del lado del servidor: el de Minecraft.player es espejo del cliente.
        UUID playerId = minecraft.f_91074_.m_20148_();
        // The player is looked up again when the task runs. If the player is gone by then, the
        // command is skipped.
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null) {
                return;
            }
            server.m_129892_().m_230957_(
                    player.m_20203_().m_81325_(4).m_81324_(),
                    command);
        });
    }
}
