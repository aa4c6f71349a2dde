/*
 * Holds a count; the constructor always replaces its initial value of 1.
 */
package app.follow.event;

public class CountHolder {

    private int count = 1;

    public int getCount() {
        return count;
    }

    public CountHolder(int count) {
        this.count = count;
    }
}
