// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /**
     * This prints only the text. Brigadier's Suggestion also shows the range and the tooltip.
     */
    @Override
    public String toString() {
        return text;
    }
}
