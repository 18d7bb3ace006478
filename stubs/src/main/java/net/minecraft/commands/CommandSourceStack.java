// Stand-in for Minecraft 1.20.1's CommandSourceStack: who runs a command, where, and with what permission level.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, ServerLevel level, Vec3 position, int permissionLevel) {
        this.player = player;
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    /** Success reply; with one player there is nobody else to broadcast to. */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // Always delivered; Minecraft's drops it for a silent source.
        player.messages().add(message.get());
    }

    /** Host: an error reply, in red. */
    public void sendFailure(Component message) {
        // Always sent; Minecraft's skips a silent source or one not accepting failures.
        player.messages().add(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
