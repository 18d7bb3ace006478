// Stand-in for Minecraft 1.20.1's ServerPlayer: the server side player, with the permission level the
// console's `op` sets.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Command permission level (2 unless the console's `op` says otherwise). */
    public int permissionLevel = 2;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }
}
