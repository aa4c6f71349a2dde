/*
 * Declares an empty public class with no fields or methods.
 */
package app.detail2;

public class PlaceholderHolder {
}
