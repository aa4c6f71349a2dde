package util.compat;

/**
 * 什么都不干
 */
public class NoOp {
    /**
     * 什么都不干
     */
    public static void doNothing() {
        // 什么也不用做
    }
}
