package trace;

import app.pool.SynchronizedPool;

import android.text.TextUtils;

public class MessageFormatter {

    // Replaces each "{}" with the next argument; "\{" yields a literal '{'.
    static String format(String str, Object... args) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int i = 0;
        StringBuilder stringBuilder = obtainBuilder(str.length());
        int i2 = 0;
        while (i < str.length()) {
            int i3;
            if (str.charAt(i) == '\\') {
                i3 = i + 1;
                if (i3 < str.length() && str.charAt(i3) == '{') {
                    stringBuilder.append('{');
                    i += 2;
                } else {
                    i = i3;
                }
            } else if (str.charAt(i) != '{') {
                stringBuilder.append(str.charAt(i));
                i++;
            } else {
                i3 = i + 1;
                if (i3 >= str.length() || str.charAt(i3) != '}') {
                    i = i3;
                } else {
                    // Missing arguments are skipped while the "{}" is still consumed.
                    if (!(args == null || i2 >= args.length)) {
                        int i4 = i2 + 1;
                        stringBuilder.append(args[i2]);
                        i2 = i4;
                    }
                    i += 2;
                }
            }
        }
        String result = stringBuilder.toString();
        // The builder goes back to the pool after toString, so it must not be used afterwards.
        recycleBuilder(stringBuilder);
        return result;
    }

    private static StringBuilder obtainBuilder(int originLength) {
        StringBuilder builder = StringBuilderPoolHolder.BUILDER_POOL.acquire();
        // At least 20 chars of capacity even for short patterns.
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
        /**
         * Pool of up to 5 builders shared across all calls.
         */
        public static final SynchronizedPool<StringBuilder> BUILDER_POOL = new SynchronizedPool<>(5);
    }
}
