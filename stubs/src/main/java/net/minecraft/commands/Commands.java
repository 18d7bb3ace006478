// Stand-in for Minecraft 1.20.1's Commands: node factories for the command tree, and running a typed line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    private Commands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /**
     * Host: runs a line typed by {@code source} and returns the command's result. A malformed or
     * unknown line, or an error the command throws, goes to the source as a failure message and
     * gives 0.
     */
    public static int perform(CommandDispatcher<CommandSourceStack> dispatcher, String line, CommandSourceStack source) {
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            Component message = e.getRawMessage() instanceof Component c ? c : Component.m_237113_(e.getRawMessage().getString());
            // Puts the context on the same line; Minecraft's sends it as a second failure line
            // marking where the error is.
            if (e.getContext() != null) message = Component.m_237119_().m_7220_(message).m_7220_(Component.m_237113_(": " + e.getContext()));
            source.sendFailure(message);
        } catch (RuntimeException e) {
            source.sendFailure(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
