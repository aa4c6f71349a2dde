/*
 * Receives a long position value through a single setter callback.
 */
package player.callback;

public interface PositionListener {

    void setPosition(long position);

}
