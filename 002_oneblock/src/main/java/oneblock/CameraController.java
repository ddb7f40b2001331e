package oneblock;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * La camara de mazmorra: se prende y apaga con su tecla (solo con camara_de_mazmorra), gira de
 * a octavos, se pone cenital y guarda la distancia de orbita.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class CameraController {
    static final double MIN_DISTANCE = 6.0;
    static final double MAX_DISTANCE = 30.0;

    private static boolean active;
    private static boolean posed;
    private static CameraType savedType;
    /** Giro en octavos de vuelta (0..7). */
    private static int yawStep;
    private static double distance = 14.0;
    private static boolean wide;

    private CameraController() {
    }

    public static boolean isActive() {
        return active;
    }

    /** Prende o apaga; prender pide un jugador y la camara de mazmorra en las propiedades del mod. */
    public static void setActive(boolean on) {
        Minecraft mc = Minecraft.m_91087_();
        if (on == active || on && (mc.f_91074_ == null || !ModBridge.isPlayerSide())) {
            return;
        }
        active = on;
        if (on) {
            savedType = mc.f_91066_.m_92176_();
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        } else if (savedType != null) {
            mc.f_91066_.m_92157_(savedType);
        }
    }

    /** Vista cenital (desde arriba) en lugar de la oblicua. */
    public static boolean isPosed() {
        return posed;
    }

    public static void setPosed(boolean on) {
        posed = on;
    }

    /** Gira {@code steps} octavos de vuelta (negativo a la izquierda). */
    public static void rotate(int steps) {
        yawStep = Math.floorMod(yawStep + steps, 8);
    }

    /** Giro de media vuelta del mando "girar". */
    public static void turn(int halfTurns) {
        rotate(4 * halfTurns);
    }

    /** Distancia de la orbita, entre 6 y 30 bloques, y si va con el campo de vision ancho. */
    public static void orbit(double blocks, boolean wideView) {
        distance = Math.max(MIN_DISTANCE, Math.min(MAX_DISTANCE, blocks));
        wide = wideView;
    }

    public static double getYaw() {
        return yawStep * 45.0;
    }

    public static double getDistance() {
        return distance;
    }

    public static boolean isWide() {
        return wide;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        while (CameraKeyBindings.toggleKey.m_90859_()) {
            setActive(!active);
        }
        if (!active) {
            return;
        }
        while (CameraKeyBindings.leftKey.m_90859_()) {
            rotate(-1);
        }
        while (CameraKeyBindings.rightKey.m_90859_()) {
            rotate(1);
        }
        while (CameraKeyBindings.spinKey.m_90859_()) {
            turn(1);
        }
        while (CameraKeyBindings.topDownKey.m_90859_()) {
            posed = !posed;
        }
    }
}
