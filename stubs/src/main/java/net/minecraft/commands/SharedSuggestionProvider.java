// Stand-in for the host's net.minecraft.commands.SharedSuggestionProvider: only what the mods call.
package net.minecraft.commands;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** Suggestion helpers for command arguments. */
public interface SharedSuggestionProvider {

    /** Suggests each text that starts with what is typed. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> options, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String option : options) {
            // Only a prefix match in this stub; Minecraft also suggests an option when the typed
            // text matches right after any underscore in it.
            if (option.toLowerCase(java.util.Locale.ROOT).startsWith(typed)) {
                builder.suggest(option);
            }
        }
        return builder.buildFuture();
    }

    /** Suggests each text of the stream that starts with what is typed. */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> options, SuggestionsBuilder builder) {
        return m_82970_(options::iterator, builder);
    }
}
