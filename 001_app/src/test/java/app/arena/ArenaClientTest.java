/*
 * Client-side tests run against one shared game started once. They cover the show camera (orbit,
 * zoom and switching fighters), thinning of repeated sounds, the one-shot directo.json settings
 * file and the dungeon camera staying off. Tests that turn the show camera on turn it off again
 * before ending, because the camera state is static and shared.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import standin.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The director camera and the client conveniences, from the mod's start. */
class ArenaClientTest {
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        // Installed before the game starts so that every chat and sound line from the start onward
        // can be read by ChatLog.
        ChatLog.install();
        player = TestGame.start();
        TestGame.ticks(2);
    }

    @Test
    void theShowCameraOrbitsTheTargetTheServerSendsAndTheWheelZoomsIt() throws Exception {
        // Toggling takes effect on the next tick, hence the tick before the check.
        Game.handle("key key.panetonlive_arena.camara_del_show");
        TestGame.ticks(1);
        assertTrue(ArenaCameraController.isActive());
        int id = player.m_19879_();
        List<Boolean> playerDrawn = new ArrayList<>();
        // Registered at LOWEST priority with receiveCanceled set to true, so it sees every player
        // render after other listeners and records whether that render was allowed to go ahead.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderPlayerEvent.Pre.class,
                event -> playerDrawn.add(!event.isCanceled()));
        // A batch whose only target is the test player, so the camera must orbit that player.
        GolemTargetData.send(new GolemTargetData.SendBatch(new int[] {id}, id, new int[0]));
        TestGame.ticks(2);
        // While the show camera is active, the camera entity is an armor stand rather than the
        // player.
        assertInstanceOf(ArmorStand.class, Minecraft.m_91087_().m_91288_());
        // the frame draws the player seen from the anchor, and the show camera hides it
        assertTrue(playerDrawn.contains(false) && !playerDrawn.contains(true), playerDrawn.toString());
        // The wheel zooms the show camera in, one step a notch, and goes no further (the hotbar keeps its slot).
        int slot = Minecraft.m_91087_().f_91074_.m_150109_().f_35977_;
        Game.handle("scroll 1");
        // zoomOffset and targetId are private statics, read by reflection.
        Field zoom = ArenaCameraController.class.getDeclaredField("zoomOffset");
        zoom.setAccessible(true);
        // One notch in gives exactly -SCROLL_STEP, and the unchanged hotbar slot shows the wheel
        // was taken by the camera.
        assertEquals(-ArenaCameraController.SCROLL_STEP, zoom.getDouble(null));
        assertEquals(slot, Minecraft.m_91087_().f_91074_.m_150109_().f_35977_);
        Game.handle("key key.panetonlive_arena.camara_del_show");
        TestGame.ticks(1);
        assertFalse(ArenaCameraController.isActive());
        // Toggling again hands the camera back to the local player.
        assertSame(Minecraft.m_91087_().f_91074_, Minecraft.m_91087_().m_91288_());
    }

    @Test
    void theStrongestKeyMovesTheShowCameraToTheNextFighter() throws Exception {
        ArenaManager arena = ArenaManager.getInstance();
        for (String name : new String[] {"Ana", "Beto"}) {
            // Two avatars are spawned at the stage center, one block above the floor, so the
            // strongest key has more than one fighter to switch between.
            arena.fighters.spawnAvatar(new ViewerId("v-" + name, name), MobForm.JUGADOR, "",
                    arena.stage.centerX(), arena.stage.floorY() + 1, arena.stage.centerZ(), 0f);
        }
        Game.handle("key key.panetonlive_arena.camara_del_show");
        TestGame.ticks(2);
        Field target = ArenaCameraController.class.getDeclaredField("targetId");
        target.setAccessible(true);
        int first = target.getInt(null);
        Game.handle("key key.panetonlive_arena.camara_fuertes");
        TestGame.ticks(1);
        int next = target.getInt(null);
        // The new target must differ from the first and must be the entity of one of the active
        // avatars.
        assertTrue(next != first && arena.fighters.getActiveAvatars().stream()
                .anyMatch(p -> p.getEntity().m_19879_() == next), first + " -> " + next);
        Game.handle("key key.panetonlive_arena.camara_del_show");
        TestGame.ticks(1);
    }

    @Test
    void repeatedSoundsAreThinnedAndTwoGetARandomPitch() {
        ChatLog.mark();
        // Six sounds are played at the player. The expected list below has five, with the last
        // repeated click missing, which is the thinning.
        for (SoundEvent sound : new SoundEvent[] {SoundEvents.f_12090_, SoundEvents.f_11889_, SoundEvents.f_11889_,
                SoundEvents.f_11889_, SoundEvents.f_12089_, SoundEvents.f_11889_}) {
            player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                    SoundSource.BLOCKS, 1f, 1f);
        }
        // "minecraft:ID (BLOCKS) volume V pitch P at X Y Z", as the client's sound manager played it
        List<String[]> heard = ChatLog.lines("[sound] ").stream().map(line -> line.split(" ")).toList();
        assertEquals(List.of("minecraft:entity.lightning_bolt.thunder", "minecraft:ui.button.click", "minecraft:ui.button.click",
                "minecraft:ui.button.click", "minecraft:entity.lightning_bolt.impact"), heard.stream().map(words -> words[0]).toList());
        // the randomizer's sound: half volume, pitch 0.8 to 1.0
        float pitch = Float.parseFloat(heard.get(0)[5]);
        assertTrue(pitch >= 0.8f && pitch <= 1.0f);
        // The first heard sound is the randomized one: its volume is fixed at 0.50 and its pitch
        // falls between 0.8 and 1.0.
        assertEquals("0.50", heard.get(0)[3]);
        // three of the same sound within a second pass, quieter as they crowd; the fourth is dropped
        assertTrue(Float.parseFloat(heard.get(3)[3]) < Float.parseFloat(heard.get(1)[3]));
        // The impact is also played below half volume.
        assertTrue(Float.parseFloat(heard.get(4)[3]) < 0.5f);
    }

    @Test
    void directoJsonIsAppliedOnceAndDeleted() throws Exception {
        Path file = AppHelper.bridgeDir().resolve("directo.json");
        Files.createDirectories(file.getParent());
        // musica is sent but not asserted here. vision 95 and escala 2 are checked against two
        // client options.
        Files.writeString(file, "{\"musica\": false, \"escala\": 2, \"vision\": 95}");
        // 21 ticks is enough for the file to be picked up, applied and deleted.
        TestGame.ticks(21);
        // Deletion is what makes the file apply only once: it is gone after being read.
        assertFalse(Files.exists(file));
        assertEquals(95, Minecraft.m_91087_().f_91066_.m_231837_().m_231551_());
        assertEquals(2, Minecraft.m_91087_().f_91066_.m_231928_().m_231551_());
        // the focus fix ran on the first client tick
        assertFalse(Minecraft.m_91087_().f_91066_.f_92126_);
    }

    @Test
    void theDungeonCameraStaysOffAsTheArenaShipsIt() {
        // mods.toml has camara_de_mazmorra = "false": neither F6 nor a direct call turns it on
        assertFalse(ModEntry.isDungeonCamera());
        // Both routes are tried, the key handler first and then the direct setter, each followed
        // by a tick.
        Game.handle("key canal_plantilla.camara.alternar");
        TestGame.ticks(1);
        DungeonCamera.setEnabled(true);
        TestGame.ticks(1);
        // The camera entity is still the local player, so neither route switched the dungeon
        // camera on.
        assertSame(Minecraft.m_91087_().f_91074_, Minecraft.m_91087_().m_91288_());
    }
}
