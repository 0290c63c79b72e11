// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface ISuggestionProvider {
    boolean func_197034_c(int level);

    static CompletableFuture<Suggestions> func_197005_b(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : candidates) {
            if (s.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(s);
        }
        return builder.buildFuture();
    }
}
