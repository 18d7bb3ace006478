// Stand-in for Minecraft 1.20.1's Packet: a message to a listener of type T (the host reads packets' fields directly).
package net.minecraft.network.protocol;

/**
 * This has no write or handle methods, unlike Minecraft's Packet.
 */
public interface Packet<T> {
}
