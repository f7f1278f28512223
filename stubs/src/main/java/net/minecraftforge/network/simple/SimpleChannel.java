// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * One channel between the integrated server and the local client in this JVM. Every message is
 * written with its id and encoder into a FriendlyByteBuf and read back with its decoder, so the
 * other side always handles a decoded copy.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;

    public SimpleChannel(ResourceLocation name, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    /** Host: the login handshake's check of the other end's version: a client tests a server's, a server a client's. */
    public boolean acceptsRemoteHost(String version, boolean remoteIsServer) {
        return (remoteIsServer ? clientAcceptedVersions : serverAcceptedVersions).test(version);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /**
     * To each target player: records the decoded copy in the player's sentPackets, then handles it
     * on the client if the local player is that player.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            Object copy = roundTrip(message);
            player.sentPackets.add(copy);
            Minecraft client = Minecraft.m_91087_();
            if (client != null && client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) {
                handle(copy, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, player.f_8906_.f_9742_));
            }
        }
    }

    /** Records a decoded copy in the sender's receivedPackets and handles it on the server, sent by the local player's server-side player. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = MinecraftServer.current.m_6846_().m_11259_(Minecraft.m_91087_().f_91074_.m_20148_());
        Connection connection = sender.f_8906_.f_9742_;
        Object copy = roundTrip(message);
        sender.receivedPackets.add(copy);
        handle(copy, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender, connection));
    }

    private Object roundTrip(Object message) {
        Message<?> sent = byType.get(message.getClass());
        if (sent == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(sent.id);
        sent.write(message, buffer);
        return byId.get(buffer.m_130242_()).decoder.apply(buffer);
    }

    /** A message registered for one direction is dropped when it arrives the other way, as in Forge. */
    private void handle(Object message, NetworkEvent.Context context) {
        Message<?> received = byType.get(message.getClass());
        if (received.direction == context.getDirection()) {
            received.consume(message, context);
        }
    }

    private static final class Message<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private final BiConsumer<M, FriendlyByteBuf> encoder;
        private final Function<FriendlyByteBuf, M> decoder;
        private final BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private Message(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.type = type;
            this.id = id;
            this.direction = direction;
            this.encoder = encoder;
            this.decoder = decoder;
            this.consumer = consumer;
        }

        private void write(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        private void consume(Object message, NetworkEvent.Context context) {
            consumer.accept(type.cast(message), () -> context);
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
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

        /** The handler's work is queued for the main thread and the message marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        /** The handler runs as the message arrives. */
        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            Message<M> message = new Message<>(type, id, direction, encoder, decoder, consumer);
            channel.byType.put(type, message);
            channel.byId.put(id, message);
        }
    }
}
