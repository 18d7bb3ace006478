// Stand-in for Forge's SimpleChannel: each message is encoded into a FriendlyByteBuf's bytes (id
// first), queued, and on delivery decoded and handled with a NetworkEvent.Context.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /** A message on its way: receiver null means the server. */
    private record Packet(SimpleChannel channel, NetworkDirection direction, ServerPlayer player, byte[] bytes) {
    }

    private static final List<Packet> QUEUE = new ArrayList<>();

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    /** Plain: made by NetworkRegistry.ChannelBuilder. */
    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(type, id, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public void sendToServer(Object message) {
        ServerPlayer sender = NetworkRegistry.connectedPlayer();
        if (sender != null) enqueue(NetworkDirection.PLAY_TO_SERVER, sender, message);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        // Only the connected player has a client to receive it.
        if (target.player() != null && target.player() == NetworkRegistry.connectedPlayer()) {
            enqueue(NetworkDirection.PLAY_TO_CLIENT, target.player(), message);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void enqueue(NetworkDirection direction, ServerPlayer player, M message) {
        Message<M> msg = (Message<M>) byType.get(message.getClass());
        if (msg == null) throw new IllegalArgumentException("message not registered on " + name + ": " + message.getClass());
        // Forge checks the direction when a message arrives; here sending the wrong way throws at
        // once.
        if (msg.direction != null && msg.direction != direction) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " can't be sent " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(msg.id);
        msg.encoder.accept(message, buf);
        synchronized (QUEUE) {
            QUEUE.add(new Packet(this, direction, player, buf.toBytes()));
        }
    }

    /** Plain: called by NetworkRegistry.deliverAll(); messages sent while delivering wait for the next call. */
    public static void deliverQueued() {
        List<Packet> packets;
        synchronized (QUEUE) {
            packets = new ArrayList<>(QUEUE);
            QUEUE.clear();
        }
        for (Packet p : packets) p.channel.receive(p);
    }

    private void receive(Packet packet) {
        FriendlyByteBuf buf = new FriendlyByteBuf(packet.bytes);
        int id = buf.m_130242_();
        Message<?> msg = byId.get(id);
        if (msg == null) throw new IllegalStateException("unknown message id " + id + " on " + name);
        handle(msg, buf, packet);
    }

    private <M> void handle(Message<M> msg, FriendlyByteBuf buf, Packet packet) {
        M message = msg.decoder.apply(buf);
        ServerPlayer sender = packet.direction == NetworkDirection.PLAY_TO_SERVER ? packet.player : null;
        NetworkEvent.Context ctx = new NetworkEvent.Context(packet.direction, sender);
        // The handler is called directly and the packet is never marked handled, while Forge's
        // consumerMainThread runs the handler inside enqueueWork and marks the packet handled.
        msg.handler.accept(message, () -> ctx);
        ctx.runQueued();
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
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

        /** The handler runs on the main thread, when the host delivers the message. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || handler == null) throw new IllegalStateException("incomplete message " + type);
            if (byId.containsKey(id) || byType.containsKey(type)) throw new IllegalStateException("duplicate message " + id + " on " + name);
            Message<M> msg = new Message<>(id, type, direction, encoder, decoder, handler);
            byId.put(id, msg);
            byType.put(type, msg);
        }
    }
}
