// Stand-in for Forge's PacketDistributor: who a server-to-client message goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only PLAYER exists here; Forge also has others, such as ALL.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {}

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget((ServerPlayer) target.get());
    }

    public static final class PacketTarget {
        private final ServerPlayer player;

        private PacketTarget(ServerPlayer player) {
            this.player = player;
        }

        /** Plain: the receiving player. */
        public ServerPlayer player() { return player; }
    }
}
