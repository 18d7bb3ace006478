// Stand-in for Forge's NetworkRegistry: builds message channels. There is no real connection:
// the one client of this game belongs to the connected server player set by the host, and queued
// messages are delivered when the host calls deliverAll().
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static ServerPlayer connected;

    private NetworkRegistry() {}

    /** Plain (host): the server player of this game's client, or null when none is connected. */
    public static void setConnectedPlayer(ServerPlayer player) { connected = player; }
    public static ServerPlayer connectedPlayer() { return connected; }

    /** Plain (host, each tick): delivers every message queued so far, in order. */
    public static void deliverAll() {
        SimpleChannel.deliverQueued();
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepts, serverAccepts;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepts) {
            this.clientAccepts = accepts;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepts) {
            this.serverAccepts = accepts;
            return this;
        }

        /** Client and server run the same code here, so each side must accept the channel's own version. */
        public SimpleChannel simpleChannel() {
            String v = version.get();
            // Forge tests these predicates against the other side's version when connecting; here
            // the channel's own version is tested when it is built, and a refusal throws.
            if (!clientAccepts.test(v) || !serverAccepts.test(v)) {
                throw new IllegalStateException("channel " + name + " rejects its own protocol version " + v);
            }
            return new SimpleChannel(name);
        }
    }
}
