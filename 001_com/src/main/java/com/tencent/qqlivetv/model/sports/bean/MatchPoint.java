package com.tencent.qqlivetv.model.sports.bean;

/**
 * Position of a video among the highlight rows of a match: the row (line) and the index in it.
 */
public class MatchPoint {
    public static final MatchPoint INVALID = new MatchPoint(-1, -1);

    public int line;
    public int index;

    public MatchPoint(int line, int index) {
        this.line = line;
        this.index = index;
    }

    public static boolean isValid(MatchPoint point) {
        return point != null && point.line >= 0 && point.index >= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MatchPoint)) {
            return false;
        }
        MatchPoint other = (MatchPoint) o;
        return line == other.line && index == other.index;
    }

    @Override
    public int hashCode() {
        return line * 31 + index;
    }

    @Override
    public String toString() {
        return "MatchPoint [line=" + line + ", index=" + index + "]";
    }
}
