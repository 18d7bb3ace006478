// Stand-in for Minecraft 1.20.1's ClientGamePacketListener: only the type argument of packets sent to the client.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
