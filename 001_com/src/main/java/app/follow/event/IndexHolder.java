/*
 * Holds an int index that is set at construction and stays publicly mutable afterwards.
 */
package app.follow.event;

public class IndexHolder {

    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
