/*
 * Callback that ItemHolder consults, when one is set, to supply its position.
 */
package app.position;

public interface ItemViewLookup {
    int resolvePosition(ItemHolder holder);
}
