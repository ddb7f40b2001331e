// Stand-in for the host's net.minecraft.commands.CommandSourceStack: only what the mods call.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with which permission level, and where its output goes. */
public class CommandSourceStack implements SharedSuggestionProvider {
    /** Where the output goes. */
    public final CommandSource f_81288_;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level,
            int permissionLevel, String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.f_81288_ = source;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** The position the command runs at. */
    public Vec3 m_81371_() {
        return position;
    }

    /** The rotation the command runs with. */
    public Vec2 m_81376_() {
        return rotation;
    }

    /** The level the command runs in. */
    public ServerLevel m_81372_() {
        return level;
    }

    /** The plain name of the source. */
    public String m_81368_() {
        return textName;
    }

    /** The display name of the source. */
    public Component m_81357_() {
        return displayName;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /** The entity running the command, or null. */
    public Entity getEntity() {
        return entity;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** Whether the source has at least this permission level. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** Whether a player runs the command. */
    public boolean m_230897_() {
        return entity instanceof ServerPlayer;
    }

    /** The player running the command, or null. */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** The player running the command; throws when it is not a player. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** The same source with another permission level. */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(f_81288_, position, rotation, this.level, level, textName, displayName, server,
                entity);
    }

    /** The same source with its output dropped. */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(CommandSource.NULL, position, rotation, level, permissionLevel, textName,
                displayName, server, entity);
    }

    /** Tells the source the command worked (when it accepts success messages). */
    public void m_288197_(Supplier<Component> message, boolean informAdmins) {
        // The informAdmins flag is ignored in this stub; in the game, when it is set, the message
        // is also relayed to operators.
        if (f_81288_.m_6999_()) {
            f_81288_.m_213846_(message.get());
        }
    }

    /** Tells the source the command failed, in red (when it accepts failures). */
    public void m_81352_(Component message) {
        if (f_81288_.m_7028_()) {
            f_81288_.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }
}
