// Stand-in for brigadier's Suggestions: the sorted completions for one range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, List<Suggestion> list) {
        this.range = range;
        this.list = List.copyOf(list);
    }

    public StringRange getRange() { return range; }

    public List<Suggestion> getList() { return list; }

    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    /** Joins several sets of suggestions, dropping repeated texts and sorting them alphabetically. */
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        // Duplicates are judged by text alone, keeping the first; brigadier compares whole
        // suggestions.
        for (Suggestions s : all) for (Suggestion one : s.list) unique.putIfAbsent(one.getText(), one);
        if (unique.isEmpty()) return EMPTY;
        List<Suggestion> list = new ArrayList<>(unique.values());
        list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        int start = list.stream().mapToInt(s -> s.getRange().getStart()).min().orElse(0);
        int end = list.stream().mapToInt(s -> s.getRange().getEnd()).max().orElse(input.length());
        // Each suggestion keeps its own range; brigadier widens every one to the merged range.
        return new Suggestions(new StringRange(start, end), list);
    }

    @Override public String toString() { return "Suggestions" + range + list; }
}
