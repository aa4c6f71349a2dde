/*
 * Formats log messages by filling "{}" placeholders with arguments in order, taking StringBuilders
 * from a pool constructed with size 5 so that repeated calls can reuse buffers.
 */
package trace;

import app.pool.SynchronizedPool;

import android.text.TextUtils;

public class MessageFormatter {

    // Replaces each "{}" with the next argument; "\{" yields a literal '{'.
    static String format(String pattern, Object... args) {
        // Null or empty patterns are returned unchanged.
        if (TextUtils.isEmpty(pattern)) {
            return pattern;
        }
        int i = 0;
        StringBuilder stringBuilder = obtainBuilder(pattern.length());
        int argIndex = 0;
        while (i < pattern.length()) {
            int next;
            // A backslash is dropped: before '{' it yields '{', before anything else that
            // character is kept, so "\{}" gives "{}".
            if (pattern.charAt(i) == '\\') {
                next = i + 1;
                if (next < pattern.length() && pattern.charAt(next) == '{') {
                    stringBuilder.append('{');
                    i += 2;
                } else {
                    i = next;
                }
            } else if (pattern.charAt(i) != '{') {
                stringBuilder.append(pattern.charAt(i));
                i++;
            } else {
                next = i + 1;
                // A '{' not followed by '}' is dropped: "a{b" gives "ab".
                if (next >= pattern.length() || pattern.charAt(next) != '}') {
                    i = next;
                } else {
                    // Placeholders beyond the arguments are removed: format("{}-{}", 7) gives
                    // "7-".
                    if (!(args == null || argIndex >= args.length)) {
                        int nextArgIndex = argIndex + 1;
                        stringBuilder.append(args[argIndex]);
                        argIndex = nextArgIndex;
                    }
                    i += 2;
                }
            }
        }
        // The string is taken before the builder goes back to the pool, where it may be reused.
        String result = stringBuilder.toString();
        recycleBuilder(stringBuilder);
        return result;
    }

    private static StringBuilder obtainBuilder(int originLength) {
        StringBuilder builder = StringBuilderPoolHolder.BUILDER_POOL.acquire();
        // Capacity is at least 20 characters.
        int length = Math.max(20, originLength);
        if (builder != null) {
            builder.setLength(0);
            builder.ensureCapacity(length);
        } else {
            builder = new StringBuilder(length);
        }
        return builder;
    }

    private static void recycleBuilder(StringBuilder b) {
        StringBuilderPoolHolder.BUILDER_POOL.release(b);
    }

    private static final class StringBuilderPoolHolder {
        public static final SynchronizedPool<StringBuilder> BUILDER_POOL = new SynchronizedPool<>(5);
    }
}
