/*
 * Tests single characters in a char array against fixed rules and returns 1 for a match, 0
 * otherwise. The rules are a single character, a set of characters, any character at or below the
 * space code, or nothing. Instances are shared constants, and only the whitespace set is
 * reachable, through split().
 */
package textutil;

import java.util.Arrays;

public abstract class CharMatcher {
    
    private static final CharMatcher COMMA = new SingleCharMatcher(',');
    private static final CharMatcher TAB = new SingleCharMatcher('\t');
    private static final CharMatcher SPACE = new SingleCharMatcher(' ');
    private static final CharMatcher SPLIT = new CharSetMatcher(" \t\n\r\f".toCharArray());
    private static final CharMatcher TRIM = new TrimMatcher();
    private static final CharMatcher SINGLE_QUOTE = new SingleCharMatcher('\'');
    private static final CharMatcher DOUBLE_QUOTE = new SingleCharMatcher('"');
    private static final CharMatcher SINGLE_OR_DOUBLE_QUOTE = new CharSetMatcher("'\"".toCharArray());
    private static final CharMatcher NONE = new NoneMatcher();

    protected CharMatcher() {
    }
    
    static final class TrimMatcher extends CharMatcher {

        @Override
        public int isMatch(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            // Matches the space and every control character below it, such as tab and newline.
            return buffer[pos] <= ' ' ? 1 : 0;
        }
    }

    static final class NoneMatcher extends CharMatcher {

        @Override
        public int isMatch(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            return 0;
        }
    }

    static final class SingleCharMatcher extends CharMatcher {

        private final char ch;

        SingleCharMatcher(char ch) {
            this.ch = ch;
        }

        @Override
        public int isMatch(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            return ch == buffer[pos] ? 1 : 0;
        }
    }

    static final class CharSetMatcher extends CharMatcher {

        private final char[] chars;

        CharSetMatcher(char[] chars) {
            // The input is copied and sorted because binarySearch needs ascending order; for "
            // \t\n\r\f" the stored order is tab, newline, form feed, carriage return, space.
            this.chars = chars.clone();
            Arrays.sort(this.chars);
        }

        @Override
        public int isMatch(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            return Arrays.binarySearch(chars, buffer[pos]) >= 0 ? 1 : 0;
        }
    }

    /**
     * 空白字符匹配
     */
    public static CharMatcher split() {
        return SPLIT;
    }

    /**
     * 单个字符匹配
     *
     * @param buffer 数据数组
     * @param pos    数据坐标
     * @param bufferStart      数据开始位置
     * @param bufferEnd        数据结束位置
     * @return 若是返回1，不是返回0
     */
    public abstract int isMatch(char[] buffer, int pos, int bufferStart, int bufferEnd);

    /**
     * 单个字符匹配
     *
     * @param buffer 数据数组
     * @param pos    数据坐标
     * @return 若是返回1，不是返回0
     */
    public int isMatch(char[] buffer, int pos) {
        // Passes the whole array as the range. None of the matchers shown read bufferStart or
        // bufferEnd, and pos must still lie inside the array.
        return isMatch(buffer, pos, 0, buffer.length);
    }
}
