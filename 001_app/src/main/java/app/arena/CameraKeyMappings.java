/*
 * Declares five camera key mappings as static fields built at class load, each with a translation
 * key under one shared prefix, and registers them with the client only when
 * ModEntry.isDungeonCamera() allows it.
 */
package app.arena;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Teclas de la cámara: alternarla, girar a la izquierda o a la derecha, girar y
 * vista cenital.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CameraKeyMappings {

    private static final String CATEGORY = "canal_plantilla.camara";

    private CameraKeyMappings() {
    }

    // F6
    static final KeyMapping toggleKey = createKey("alternar", 295);

    // Flecha izquierda
    static final KeyMapping turnLeftKey = createKey("girar_izquierda", 263);

    // Flecha derecha
    static final KeyMapping turnRightKey = createKey("girar_derecha", 262);

    // X
    static final KeyMapping rotateKey = createKey("girar", 88);

    // Z
    static final KeyMapping overheadKey = createKey("cenital", 90);

    /**
     * The translation key is the category plus a dot and the name, so "girar" yields
     * "canal_plantilla.camara.girar"; the int is read as a keyboard key code, and IN_GAME limits
     * conflicts to in-game keys.
     */
    private static KeyMapping createKey(String name, int defaultKey) {
        return new KeyMapping(
                "canal_plantilla.camara." + name,
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                defaultKey,
                CATEGORY
        );
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // When this returns early, none of the five mappings is registered with the game.
        if (!ModEntry.isDungeonCamera()) {
            return;
        }
        event.register(toggleKey);
        event.register(turnLeftKey);
        event.register(turnRightKey);
        event.register(rotateKey);
        event.register(overheadKey);
    }
}
