/*
 * Boolean wrapper in Kotlin inline-class form: static Impl helpers work on the raw boolean, and
 * the instance methods delegate to them with the wrapped value.
 */
package tracking;

import kotlin.jvm.JvmInline;

@JvmInline
public final class PlayerRunningFlag {
    private final boolean value;

    private PlayerRunningFlag(boolean value) {
        this.value = value;
    }

    public static final PlayerRunningFlag box(boolean value) {
        return new PlayerRunningFlag(value);
    }

    public static boolean constructorImpl(boolean value) {
        return value;
    }

    /**
     * Returns false for any object that is not a PlayerRunningFlag, null included; otherwise it
     * compares the unwrapped booleans.
     */
    public static boolean equalsImpl(boolean value, Object other) {
        if (!(other instanceof PlayerRunningFlag)) {
            return false;
        }
        return value == ((PlayerRunningFlag) other).unbox();
    }

    public static final boolean equalsImpl0(boolean first, boolean second) {
        return first == second;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false.
     */
    public static int hashCodeImpl(boolean value) {
        return Boolean.hashCode(value);
    }

    /**
     * For example, true yields "PlayerIsRunning(value=true)".
     */
    public static String toStringImpl(boolean value) {
        return "PlayerIsRunning(value=" + value + ")";
    }

    @Override
    public boolean equals(Object o) {
        return equalsImpl(value, o);
    }

    public final boolean unbox() {
        return value;
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(value);
    }

    @Override
    public String toString() {
        return toStringImpl(value);
    }
}
