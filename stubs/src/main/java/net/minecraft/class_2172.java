// Stand-in for Minecraft's CommandSource (class_2172): a command source's permission check and the suggestion helpers.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    boolean method_9259(int level);

    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) if (candidate.toLowerCase().startsWith(typed)) builder.suggest(candidate);
        return builder.buildFuture();
    }

    /** Suggests each id whose full form, or path alone for the minecraft namespace, starts with what was typed. */
    static CompletableFuture<Suggestions> method_9270(Iterable<class_2960> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (class_2960 id : ids) {
            if (id.toString().startsWith(typed) || id.namespace().equals("minecraft") && id.path().startsWith(typed)) builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }
}
