// Stand-in for the host's net.minecraft.client.multiplayer.ClientLevel: the client's view of a level.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    // A view of the integrated server's level: the client sees its blocks and entities as they are.
    public ClientLevel(Level shown) {
        super(shown, true);
    }

    // The client's own player stands in this level as its local copy of the server's.
    @Override
    protected List<Entity> liveEntities() {
        List<Entity> entities = super.liveEntities();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null) entities.replaceAll(entity -> entity == local.serverPlayer() ? local : entity);
        return entities;
    }

    // The client's own player comes into this level: the join event on the client side.
    public void addPlayer(LocalPlayer player) {
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
    }

    // The entities to draw this frame.
    public Iterable<Entity> m_104735_() {
        return liveEntities();
    }

    // The recipes the server sent (the local server's own).
    public RecipeManager m_7465_() {
        MinecraftServer server = Minecraft.m_91087_().localServer();
        return server == null ? new RecipeManager() : server.m_129894_();
    }

    // How much light a face gets from its direction (full light when unshaded).
    public float m_7717_(Direction direction, boolean shade) {
        // This always gives overworld shading. The game returns 0.9 for down, up and unshaded
        // faces in dimensions with constant ambient light, such as the Nether.
        if (!shade) return 1.0f;
        return switch (direction) {
            case DOWN -> 0.5f;
            case UP -> 1.0f;
            case NORTH, SOUTH -> 0.8f;
            case EAST, WEST -> 0.6f;
        };
    }

    // A sound in the level: the client's sound manager plays it at the place.
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // This plays for any player, since except is ignored. The game's client level plays such a
        // sound only when the given player is the client's own player.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch,
                f_46441_, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }

    // Leaves the level (the connection closes).
    public void m_7462_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) connection.close();
    }
}
