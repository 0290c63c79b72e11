// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier.context;

public class StringRange {
    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringRange && ((StringRange) o).start == start && ((StringRange) o).end == end;
    }

    @Override
    public int hashCode() {
        return start * 31 + end;
    }

    /**
     * This prints the range as [start, end). Brigadier's StringRange prints it as
     * StringRange{start=…, end=…}.
     */
    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }
}
