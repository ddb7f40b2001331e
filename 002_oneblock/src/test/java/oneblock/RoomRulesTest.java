/*
 * Checks the room rules read at login by posting PlayerLoggedInEvent for the owner by hand: first
 * with no sala.json, then after writing one with comandosParaInvitados false. m_11303_ is asked
 * about a made-up guest profile and about the owner. The guest passes with no file and is refused
 * once it is written, the owner still passes, and the owner's connection is not closed with the
 * room's refusal text.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** The room rules at login: the local owner passes LoginGate, and sala.json decides who runs commands. */
class RoomRulesTest {

    @Test
    void salaSettingsDecideGuestCommandsAtEachLogin() throws Exception {
        ServerPlayer owner = TestGame.start();
        // A random UUID, so the server has never seen this profile.
        GameProfile guest = new GameProfile(UUID.randomUUID(), "Invitado");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(owner));
        // No sala.json: commands are open to everyone.
        assertTrue(TestGame.server.m_6846_().m_11303_(guest));

        Path sala = TestGame.gameDir.resolve("mapleorbit").resolve("sala.json");
        Files.createDirectories(sala.getParent());
        Files.writeString(sala, "{\"rol\":\"anfitrion\",\"puerto\":25565,\"comandosParaInvitados\":false}");
        // The event is posted again after the file is written; the changed answer shows the file
        // is read at each login.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(owner));
        assertFalse(TestGame.server.m_6846_().m_11303_(guest));
        assertTrue(TestGame.server.m_6846_().m_11303_(owner.m_36316_()));
        // The local connection is not sent away as a player from another machine.
        var reason = owner.f_8906_.f_9742_.getDisconnectedReason();
        assertTrue(reason == null || !reason.getString().contains("PanetonLive room"));
        // The owner still has a profile after the second login.
        assertNotEquals(null, owner.m_36316_());
    }
}
