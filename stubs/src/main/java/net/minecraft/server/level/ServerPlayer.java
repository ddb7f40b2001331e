// Stand-in for the host's net.minecraft.server.level.ServerPlayer: only what the mods call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The server's side of a player in the game. */
public class ServerPlayer extends Player {
    /** The player's network connection; set when the player joins. */
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    /** The player's game mode and what the player's clicks do in the world. */
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private ResourceKey<Level> respawnDimension;
    private BlockPos respawnPosition;
    private float respawnAngle;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    @Override
    protected int getPermissionLevel() {
        return f_8924_ == null ? 0 : f_8924_.m_129944_(m_36316_());
    }

    // ---- language ----

    /** The language the player's game shows; the stand-in's server is never told another than "en_us". */
    public String getLanguage() {
        return "en_us";
    }

    // ---- sounds ----

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        hearSound(sound, source, m_20185_(), m_20186_(), m_20189_(), volume, pitch);
    }

    /** A sound sent to this player's game: the stand-in's client plays it in its level when this is its player. */
    public void hearSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume,
            float pitch) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ != null && client.f_91074_.serverPlayer() == this && client.f_91073_ != null) {
            client.f_91073_.m_6263_(client.f_91074_, x, y, z, sound, source, volume, pitch);
        }
    }

    @Override
    public boolean m_6999_() {
        // Always true in this stub. The game's player takes the answer from the
        // sendCommandFeedback game rule.
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }

    // ---- moving between levels ----

    /** Places the player in the level at the position and rotation, moving it there from another level if needed. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        m_8127_();
        Level from = m_9236_();
        boolean changed = level != from;
        if (changed) {
            setLevel(level);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
        m_5616_(yaw);
        if (changed && from != null && from.m_46472_() != level.m_46472_()) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        }
    }

    /** Sets where the player comes back after dying (null: the world's spawn). */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // In this stub the message goes out on every call that has a position and sendMessage set,
        // and the forced flag is dropped. The game sends the message only when the respawn point
        // actually changes, and it stores the forced flag.
        if (pos != null && sendMessage) m_213846_(Component.m_237115_("block.minecraft.set_spawn"));
        respawnDimension = pos == null ? null : dimension;
        respawnPosition = pos;
        respawnAngle = angle;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public float getRespawnAngle() {
        return respawnAngle;
    }

    /**
     * The new player that replaces the old one takes over its game mode and respawn point, and its inventory and
     * experience when everything is kept or the keepInventory rule holds; then PlayerEvent.Clone.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        m_9158_(old.respawnDimension, old.respawnPosition, old.respawnAngle, true, false);
        if (keepEverything || m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_)) {
            copyInventoryAndExperience(old);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }

    /** Throws the held stack out in front: ItemTossEvent (cancelable: the items go back to the inventory). */
    public boolean dropHeld() {
        net.minecraft.world.entity.player.Inventory inventory = m_150109_();
        ItemStack stack = inventory.m_8016_(inventory.f_35977_);
        ItemEntity item = thrown(stack, false);
        if (item == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) {
            inventory.m_36054_(stack);
            return false;
        }
        return m_9236_().m_7967_(item);
    }

    @Override
    public boolean m_5833_() {
        return gameMode != null && gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public void die(DamageSource source) {
        boolean wasDying = m_20089_() == net.minecraft.world.entity.Pose.DYING;
        super.die(source);
        if (!wasDying && m_20089_() == net.minecraft.world.entity.Pose.DYING) {
            System.out.println("[chat] " + m_6302_() + " died");
        }
    }
}
