// Stand-in for brigadier's StringRange: a start and end index into the command text.
package com.mojang.brigadier.context;

public class StringRange {
    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static StringRange at(int pos) { return new StringRange(pos, pos); }

    public int getStart() { return start; }

    public int getEnd() { return end; }

    public String get(String string) { return string.substring(start, end); }

    @Override public String toString() { return "[" + start + ", " + end + ")"; }
}
