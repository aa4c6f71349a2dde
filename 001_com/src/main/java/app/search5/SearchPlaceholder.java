/*
 * Declares an empty type with no fields or methods.
 */
package app.search5;

public class SearchPlaceholder {
}
