/*
 * Boolean check over a pair of strings; what counts as a match is up to the implementer.
 */
package player.callback;

/**
 * 需要两个参数的参数校验器
 */
public interface TwoStringChecker {
    boolean matches(String a, String b);
}
