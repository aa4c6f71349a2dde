/*
 * Supplies a single int count through one no-argument getter.
 */
package player.callback;

public interface CountProvider {

    int getCount();

}
