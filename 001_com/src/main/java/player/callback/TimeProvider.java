/*
 * Supplies a long time value through one no-argument getter.
 */
package player.callback;

public interface TimeProvider {

    long getTime();

}
