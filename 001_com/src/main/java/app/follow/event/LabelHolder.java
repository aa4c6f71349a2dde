/*
 * Carries one label string, which is final once the constructor sets it.
 */
package app.follow.event;

public class LabelHolder {

    public final String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
