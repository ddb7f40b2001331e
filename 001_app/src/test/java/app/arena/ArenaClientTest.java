package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import standin.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The director camera and the client conveniences, from the mod's start. */
class ArenaClientTest {
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        player = TestGame.start();
        TestGame.ticks(2);
    }

    @Test
    void theShowCameraOrbitsTheTargetTheServerSendsAndTheWheelZoomsIt() throws Exception {
        Game.handle("key key.panetonlive_arena.camara_del_show");
        TestGame.ticks(1);
        assertTrue(ArenaCameraController.isActive());
        int id = player.m_19879_();
        GolemTargetData.send(new GolemTargetData.SendBatch(new int[] {id}, id, new int[0]));
        TestGame.ticks(2);
        assertInstanceOf(ArmorStand.class, Minecraft.m_91087_().m_91288_());
        // The wheel zooms the show camera in, one step a notch, and goes no further (the hotbar keeps its slot).
        int slot = Minecraft.m_91087_().f_91074_.m_150109_().f_35977_;
        Game.handle("scroll 1");
        Field zoom = ArenaCameraController.class.getDeclaredField("zoomOffset");
        zoom.setAccessible(true);
        assertEquals(-ArenaCameraController.SCROLL_STEP, zoom.getDouble(null));
        assertEquals(slot, Minecraft.m_91087_().f_91074_.m_150109_().f_35977_);
        Game.handle("key key.panetonlive_arena.camara_del_show");
        TestGame.ticks(1);
        assertFalse(ArenaCameraController.isActive());
        assertSame(Minecraft.m_91087_().f_91074_, Minecraft.m_91087_().m_91288_());
    }

    private static SoundInstance sound(net.minecraft.sounds.SoundEvent event) {
        return new SimpleSoundInstance(event.m_11660_(), SoundSource.BLOCKS, 1f, 1f, RandomSource.m_216327_(),
                false, 0, SoundInstance.Attenuation.LINEAR, 0, 64, 0, false);
    }

    private static SoundInstance play(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getSound();
    }

    @Test
    void repeatedSoundsAreThinnedAndTwoGetARandomPitch() {
        SoundInstance played = play(sound(SoundEvents.f_12090_));
        assertInstanceOf(SoundPitchRandomizer.RandomPitchSound.class, played);
        assertTrue(played.m_7783_() >= 0.8f && played.m_7783_() <= 1.0f);
        assertEquals(SoundInstance.Attenuation.NONE, played.m_7438_());
        // three of the same sound within a second pass, quieter as they crowd; the fourth is dropped
        for (int i = 0; i < 3; i++) assertNotNull(play(sound(SoundEvents.f_11889_)));
        assertInstanceOf(VolumeScaledSound.class, play(sound(SoundEvents.f_12089_)));
        assertNull(play(sound(SoundEvents.f_11889_)));
    }

    @Test
    void directoJsonIsAppliedOnceAndDeleted() throws Exception {
        Path file = AppHelper.bridgeDir().resolve("directo.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"musica\": false, \"escala\": 2, \"vision\": 95}");
        TestGame.ticks(21);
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
        Game.handle("key canal_plantilla.camara.alternar");
        TestGame.ticks(1);
        DungeonCamera.setEnabled(true);
        TestGame.ticks(1);
        assertSame(Minecraft.m_91087_().f_91074_, Minecraft.m_91087_().m_91288_());
    }
}
