// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing here, whereas Brigadier returns the built node. A literal registered twice
     * stays as two roots instead of being merged into one.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Parses {@code line} (a leading '/' is dropped) against the registered trees as seen by
     * {@code source} and runs the command of the last node read. Parse errors and errors thrown
     * by the command come out as CommandSyntaxException.
     */
    public int execute(String line, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(line.startsWith("/") ? line.substring(1) : line);
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = walk(roots, reader, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    // Tries each child the source may use (literals first) at the cursor; a branch that fails
    // further down gives way to its siblings, and the error read furthest into the line is kept.
    private Command<S> walk(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, S source,
                            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>(nodes);
        ordered.sort(Comparator.comparing(n -> n instanceof LiteralArgumentBuilder ? 0 : 1));
        CommandSyntaxException furthest = null;
        for (ArgumentBuilder<S, ?> node : ordered) {
            if (!node.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                Object value = node.parse(reader);
                if (node instanceof RequiredArgumentBuilder<?, ?> argument) parsed.put(argument.getName(), value);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument");
                Command<S> command;
                if (!reader.canRead()) {
                    if (node.getCommand() == null) throw reader.error("Unknown or incomplete command");
                    command = node.getCommand();
                } else {
                    reader.skip();
                    command = walk(node.getArguments(), reader, source, parsed);
                }
                arguments.putAll(parsed);
                return command;
            } catch (CommandSyntaxException e) {
                if (furthest == null || e.getCursor() >= furthest.getCursor()) furthest = e;
            }
        }
        reader.setCursor(start);
        if (furthest != null) throw furthest;
        throw reader.error(nodes == roots ? "Unknown or incomplete command" : "Incorrect argument for command");
    }
}
