// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider: completion helpers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.resources.ResourceLocation;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** Suggests each id whose full text, or path alone, starts with what was typed. */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        for (ResourceLocation id : ids) {
            String text = id.toString();
            // The path alone matches for any namespace; Minecraft's does that only for minecraft
            // ids.
            if (text.startsWith(typed) || text.substring(text.indexOf(':') + 1).startsWith(typed)) builder.suggest(text);
        }
        return builder.buildFuture();
    }
}
