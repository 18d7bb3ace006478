/*
 * Builds the single channel for this module's client-to-server packets and sends messages through
 * it. The channel stays null until register runs, so sendToServer does nothing before then. Each
 * message type gets its own discriminator along with its encoder, decoder and main-thread handler.
 */
package com.prilator.vec3tech.industry.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class IndustryNetwork {

    /**
     * Client and server accept each other only when both report exactly this string. A change to
     * any packet's layout needs a new value here, so that mismatched sides refuse to connect.
     */
    private static final String PROTOCOL = "1";
    private static SimpleChannel channel;

    private IndustryNetwork() {}

    public static void register() {
        channel = NetworkRegistry.ChannelBuilder.named(
                        new ResourceLocation("vec3tech", "industry"))
                .networkProtocolVersion(() -> PROTOCOL)
                .clientAcceptedVersions(PROTOCOL::equals)
                .serverAcceptedVersions(PROTOCOL::equals)
                .simpleChannel();

        // The ids 0 to 3 pick the decoder for an incoming packet, so they must stay unique on this
        // channel and match between client and server.
        channel.messageBuilder(C2SConfigureSuppressor.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SConfigureSuppressor::encode)
                .decoder(C2SConfigureSuppressor::decode)
                .consumerMainThread(C2SConfigureSuppressor::handle).add();

        channel.messageBuilder(C2SDrainXp.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SDrainXp::encode)
                .decoder(C2SDrainXp::decode)
                .consumerMainThread(C2SDrainXp::handle).add();

        channel.messageBuilder(C2SToggleFactory.class, 2, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SToggleFactory::encode)
                .decoder(C2SToggleFactory::decode)
                .consumerMainThread(C2SToggleFactory::handle).add();

        channel.messageBuilder(C2SFilterAction.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SFilterAction::encode)
                .decoder(C2SFilterAction::decode)
                .consumerMainThread(C2SFilterAction::handle).add();
    }

    public static void sendToServer(Object message) {
        if (channel != null) channel.sendToServer(message);
    }
}
