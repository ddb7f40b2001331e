// Stand-in for the host's net.minecraftforge.network.simple.SimpleChannel: only what the mods call.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of messages between the server and the client of this one-process game. Every message is
 * written to bytes with its encoder and read back with its decoder before its handler runs.
 */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                              Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType,
            BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> direction) {
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + index + "/" + messageType.getName() + " already on " + name);
        }
        Message<M> message = new Message<>(index, messageType, encoder, decoder, messageConsumer, direction);
        byIndex.put(index, message);
        byType.put(messageType, message);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, Optional.empty());
    }

    /** Server to the target's players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // One process has one client: it receives the message when its player is among the targets.
        if (!target.players().isEmpty()) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    /** Client to server: the sender is the local player. */
    public <M> void sendToServer(M message) {
        // Forge sends over the client's own connection and the server takes that connection's
        // player as the sender; this stub takes the first connected player as the sender and drops
        // the message without error when no player is connected.
        var players = NetworkHooks.connectedPlayers();
        if (players.isEmpty()) return;
        deliver(message, NetworkDirection.PLAY_TO_SERVER, players.get(0));
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> entry = (Message<M>) byType.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        if (entry.direction().isPresent() && entry.direction().get() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " only goes "
                    + entry.direction().get() + " on " + name);
        }
        ByteBuf out = Unpooled.buffer();
        out.writeByte(entry.index());
        entry.encoder().accept(message, new FriendlyByteBuf(out));
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        // The server reads a client's custom payload only up to 32767 bytes; a longer one drops the connection.
        if (direction == NetworkDirection.PLAY_TO_SERVER && bytes.length > 32767) {
            throw new IllegalArgumentException("Payload may not be larger than 32767 bytes");
        }

        ByteBuf in = Unpooled.wrappedBuffer(bytes);
        Message<M> received = (Message<M>) byIndex.get((int) in.readUnsignedByte());
        M decoded = received.decoder().apply(new FriendlyByteBuf(in));
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        received.handler().accept(decoded, () -> context);
    }

    /** Builds one message registration: encoder, decoder and handler, then add(). */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the game's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            // Forge's consumerMainThread queues the handler to run later on the main thread; this
            // stub calls it straight away on whichever thread sent the message, before send or
            // sendToServer returns.
            this.consumer = (message, context) -> {
                consumer.accept(message, context);
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder, decoder, consumer, direction);
        }
    }
}
