/*
 * Predicate with one method that decides whether a given string value matches.
 */
package app.memory2;

public interface StringMatcher {
    boolean matches(String value);
}
