// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(Collections.<Suggestion>emptyList());

    /**
     * There is no getList or getRange here, unlike Brigadier's Suggestions, so the list and the
     * merged range can be seen only through toString.
     */
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        Map<String, Suggestion> unique = new LinkedHashMap<String, Suggestion>();
        for (Suggestion suggestion : suggestions) {
            start = Math.min(start, suggestion.getRange().getStart());
            end = Math.max(end, suggestion.getRange().getEnd());
        }
        StringRange range = new StringRange(start, end);
        for (Suggestion suggestion : suggestions) {
            String prefix = command.substring(start, suggestion.getRange().getStart());
            String suffix = command.substring(Math.min(suggestion.getRange().getEnd(), command.length()), Math.min(end, command.length()));
            String text = prefix + suggestion.getText() + suffix;
            if (!unique.containsKey(text)) {
                unique.put(text, new Suggestion(range, text));
            }
        }
        List<Suggestion> sorted = new ArrayList<Suggestion>(unique.values());
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(sorted);
    }

    @Override
    public String toString() {
        return "Suggestions" + suggestions;
    }
}
