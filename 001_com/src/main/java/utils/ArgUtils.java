package utils;

/**
 * Reads the loosely typed arguments that player events carry: the value at an index when it has
 * the wanted type, else the given default.
 */
public final class ArgUtils {
    private ArgUtils() {
    }

    /** The argument at {@code index}, or null when there is none. */
    public static Object getArg(Object[] args, int index) {
        return args != null && index >= 0 && index < args.length ? args[index] : null;
    }

    /** The argument at {@code index} when it is a {@code type}, else {@code def}. */
    public static <T> T getArgOfTypeOrDefault(Object[] args, int index, Class<T> type, T def) {
        Object arg = getArg(args, index);
        return type.isInstance(arg) ? type.cast(arg) : def;
    }

    /** The argument at {@code index} when it is a {@code type}, else null. */
    public static <T> T getArgOfType(Object[] args, int index, Class<T> type) {
        return getArgOfTypeOrDefault(args, index, type, null);
    }

    /** The argument at {@code index} as an int when it is a number, else {@code def}. */
    public static int getIntArg(Object[] args, int index, int def) {
        Object arg = getArg(args, index);
        return arg instanceof Number ? ((Number) arg).intValue() : def;
    }

    /** The argument at {@code index} as a long when it is a number, else {@code def}. */
    public static long getLongArg(Object[] args, int index, long def) {
        Object arg = getArg(args, index);
        return arg instanceof Number ? ((Number) arg).longValue() : def;
    }

    /** The argument at {@code index} when it is a Boolean, else {@code def}. */
    public static boolean getBoolArg(Object[] args, int index, boolean def) {
        Object arg = getArg(args, index);
        return arg instanceof Boolean ? (Boolean) arg : def;
    }
}
