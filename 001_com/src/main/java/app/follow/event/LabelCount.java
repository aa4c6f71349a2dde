/*
 * Pairs a final label string with a final int count.
 */
package app.follow.event;

public class LabelCount {
    public final String label;
    public final int count;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
