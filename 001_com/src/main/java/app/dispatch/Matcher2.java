/*
 * Declares a test of whether an owner or any of the given tags currently matches.
 */
package app.dispatch;

public interface Matcher2 {
   boolean matches(Object owner, Object... tags);
}
