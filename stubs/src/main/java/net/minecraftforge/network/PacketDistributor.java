// Stand-in for the host's net.minecraftforge.network.PacketDistributor: only what the mods call.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who a server-to-client message goes to, among the players connected to this game. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(
            player -> NetworkHooks.connectedPlayers().stream().filter(p -> p == player).toList());
    /** The players who see the entity (those in its level), not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(
            entity -> tracking(entity, false));
    /** As TRACKING_ENTITY, plus the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            entity -> tracking(entity, true));
    /** Every connected player. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(
            nothing -> NetworkHooks.connectedPlayers());

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> players.apply(null));
    }

    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        // Forge picks the players the server tracks the entity for; this stub takes every
        // connected player whose m_9236_ is the entity's, at any distance.
        return NetworkHooks.connectedPlayers().stream()
                .filter(p -> p == entity ? self : p.m_9236_() == entity.m_9236_())
                .toList();
    }

    /** A resolved destination: the players who receive the message. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
