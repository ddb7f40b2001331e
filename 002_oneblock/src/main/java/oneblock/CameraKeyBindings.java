/*
 * Creates the five camera key mappings. On the player side only, it registers them with Forge,
 * hands them to DungeonCamera and subscribes DungeonCamera's handlers to the game event bus.
 */
package oneblock;

import com.mojang.blaze3d.platform.InputConstants;

import app.arena.DungeonCamera;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Teclas de la camara. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CameraKeyBindings {
    /**
     * This value is both the category and the prefix of each mapping's name, as in
     * "ejemplo_plantilla.camara.alternar".
     */
    private static final String CATEGORY = "ejemplo_plantilla.camara";

    private CameraKeyBindings() {}

    static final KeyMapping toggleKey = createKey("alternar", 295);          // F6
    static final KeyMapping leftKey = createKey("girar_izquierda", 263);     // flecha izquierda
    static final KeyMapping rightKey = createKey("girar_derecha", 262);      // flecha derecha
    static final KeyMapping spinKey = createKey("girar", 88);                // X
    static final KeyMapping topDownKey = createKey("cenital", 90);           // Z

    /** Tecla activa solo dentro del juego. */
    private static KeyMapping createKey(String id, int defaultKey) {
        // KEYSYM makes defaultKey a keyboard key code rather than a scan code or a mouse button.
        return new KeyMapping(CATEGORY + "." + id,
                KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, defaultKey, CATEGORY);
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Off the player side the method returns here, so neither the mappings nor DungeonCamera's
        // handlers are set up.
        if (!ModBridge.isPlayerSide()) return;
        event.register(toggleKey);
        event.register(leftKey);
        event.register(rightKey);
        event.register(spinKey);
        event.register(topDownKey);
        // The keys drive the arena's dungeon camera, whose handlers then run for this mod too.
        DungeonCamera.useModKeys(ModBridge::isPlayerSide, toggleKey, leftKey, rightKey, spinKey, topDownKey);
        // Registering the class subscribes its static handlers; this runs once, from the
        // key-registration event on the mod bus.
        MinecraftForge.EVENT_BUS.register(DungeonCamera.class);
    }
}
