/*
 * Holds one shared constant: the boxed Boolean false value.
 */
package app.constants;

public final class Defaults {

    public static final Boolean FALSE_VALUE = Boolean.FALSE;
}
