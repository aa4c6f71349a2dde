/*
 * Mutable holder for a label, a count and an enabled flag, of which only the label has a getter;
 * enabled starts false.
 */
package state;

public class StateHolder {
    private String label;
    private int count;
    private boolean enabled;

    public StateHolder() {
        enabled = false;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }
}
