/*
 * Predicate a PostedCallback asks before running; CallbackState supplies an identity check against
 * its pending callback.
 */
package callback2;

public interface RunnableMatcher {

    boolean matches(Runnable runnable);

}
