/*
 * Registers the pollution command tree and runs its get, add, clear and clear-all subcommands
 * against the level's saved pollution data. Each subcommand resolves a target chunk, reads or
 * changes PollutionSavedData for the source's level, and reports back with a message. Its integer
 * result is a chunk count, a truncated pollution amount or 1. The position argument is optional:
 * without it the chunk containing the command source is used.
 */
package com.prilator.vec3tech.core.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.core.storage.ChunkPollution;
import com.prilator.vec3tech.core.storage.PollutionSavedData;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class PollutionCommand {

    /**
     * Thrown by resolveType when the given id has no registered pollution type, so add rejects the
     * command before anything is written.
     */
    private static final SimpleCommandExceptionType UNKNOWN_TYPE =
            new SimpleCommandExceptionType(Component.m_237115_("commands.vec3tech.pollution.unknown_type"));

    private PollutionCommand() {}

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // All subcommands hang off this root, so the requires predicate placed here gates every
        // one of them.
        var root = Commands.m_82127_("pollution").requires(src -> src.m_6761_(2));

        root.then(Commands.m_82127_("get")
                .executes(ctx -> get(ctx, chunkOf(ctx.getSource())))
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .executes(ctx -> get(ctx, new ChunkPos(BlockPosArgument.m_174395_(ctx, "pos"))))));

        // The type argument suggests registered pollution type keys, but any resource location
        // parses; unknown ones are rejected later in resolveType.
        root.then(Commands.m_82127_("add")
                .then(Commands.m_82129_("type", ResourceLocationArgument.m_106984_())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82926_(
                                PollutionTypes.REGISTRY.get().getKeys(), builder))
                        .then(Commands.m_82129_("amount", FloatArgumentType.floatArg())
                                .executes(ctx -> add(ctx, chunkOf(ctx.getSource())))
                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                        .executes(ctx -> add(ctx, new ChunkPos(BlockPosArgument.m_174395_(ctx, "pos"))))))));

        // Literal "all" is registered before the pos argument, so the word all is matched as the
        // clear-everything branch.
        root.then(Commands.m_82127_("clear")
                .executes(ctx -> clear(ctx, chunkOf(ctx.getSource())))
                .then(Commands.m_82127_("all")
                        .executes(ctx -> clearAll(ctx)))
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .executes(ctx -> clear(ctx, new ChunkPos(BlockPosArgument.m_174395_(ctx, "pos"))))));

        dispatcher.register(root);
    }

    /**
     * Converts the source's position to a block position and then to the chunk that contains it.
     */
    private static ChunkPos chunkOf(CommandSourceStack source) {
        return new ChunkPos(BlockPos.m_274446_(source.m_81371_()));
    }

    /**
     * Reads with peek and writes nothing; a missing or empty chunk reports as clean and returns 0.
     */
    private static int get(CommandContext<CommandSourceStack> ctx, ChunkPos pos) {
        ServerLevel level = ctx.getSource().m_81372_();
        PollutionSavedData data = PollutionSavedData.get(level);
        ChunkPollution chunk = data.peek(pos);
        if (chunk == null || chunk.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237110_("commands.vec3tech.pollution.clean", pos.f_45578_, pos.f_45579_)
                    .m_130940_(ChatFormatting.GREEN), false);
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237110_("commands.vec3tech.pollution.header", pos.f_45578_, pos.f_45579_)
                .m_130940_(ChatFormatting.GOLD), false);
        // The result is the sum of each value truncated separately, so amounts 1.7 and 2.6 give 1
        // + 2 = 3, not 4.
        int total = 0;
        for (var entry : chunk.view().entrySet()) {
            // Copied into locals so each message supplier captures this entry's id and value.
            final var id = entry.getKey().id();
            final float value = entry.getValue();
            total += (int) value;
            ctx.getSource().m_288197_(() -> Component.m_237110_(
                    "commands.vec3tech.pollution.entry", String.valueOf(id), String.format("%.2f", value)), false);
        }
        return total;
    }

    /**
     * The type is resolved first, so an unknown id throws before any amount is added.
     */
    private static int add(CommandContext<CommandSourceStack> ctx, ChunkPos pos) throws CommandSyntaxException {
        PollutionType type = resolveType(ResourceLocationArgument.m_107011_(ctx, "type"));
        float amount = FloatArgumentType.getFloat(ctx, "amount");
        ServerLevel level = ctx.getSource().m_81372_();
        PollutionSavedData data = PollutionSavedData.get(level);
        data.add(pos, type, amount);
        // Reads the level back after adding, so the message and result show the resulting total
        // rather than the delta; "%+.2f" prints the delta with an explicit sign, e.g. +5.00.
        float now = data.get(pos, type);
        ctx.getSource().m_288197_(() -> Component.m_237110_("commands.vec3tech.pollution.added",
                        String.format("%+.2f", amount), String.valueOf(type.id()), pos.f_45578_, pos.f_45579_, String.format("%.2f", now))
                .m_130940_(ChatFormatting.YELLOW), true);
        // Truncates toward zero, so a resulting level of 3.9 returns 3.
        return (int) now;
    }

    private static int clear(CommandContext<CommandSourceStack> ctx, ChunkPos pos) {
        PollutionSavedData.get(ctx.getSource().m_81372_()).clear(pos);
        ctx.getSource().m_288197_(() -> Component.m_237110_("commands.vec3tech.pollution.cleared", pos.f_45578_, pos.f_45579_)
                .m_130940_(ChatFormatting.GREEN), true);
        // Returns 1 whether or not the chunk held any pollution.
        return 1;
    }

    private static int clearAll(CommandContext<CommandSourceStack> ctx) {
        PollutionSavedData data = PollutionSavedData.get(ctx.getSource().m_81372_());
        // Counted before clearing, because afterwards the tracked set is empty and the count would
        // be 0.
        int count = data.trackedChunks();
        data.clearAll();
        ctx.getSource().m_288197_(() -> Component.m_237110_("commands.vec3tech.pollution.cleared_all", count)
                .m_130940_(ChatFormatting.GREEN), true);
        return count;
    }

    private static PollutionType resolveType(ResourceLocation id) throws CommandSyntaxException {
        PollutionType type = PollutionTypes.byId(id);
        if (type == null) {
            throw UNKNOWN_TYPE.create();
        }
        return type;
    }
}
