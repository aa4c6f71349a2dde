/*
 * Carries an optional replacement return value; a private sentinel lets hasValue tell "unset" from
 * an explicit null.
 */
package hook;

public final class HookResult {

    private static final Object NO_VALUE = new Object();

    private Object value = NO_VALUE;

    HookResult() {

    }

    public Object getValue() {
        return value;
    }

    public boolean hasValue() {
        return value != NO_VALUE;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
