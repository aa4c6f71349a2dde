/*
 * Holds one int value, which the constructor receives under the name position.
 */
package app.follow.event;

public class IntValueHolder {

    public int value;

    public IntValueHolder(int position) {
        this.value = position;
    }

}
