package app.data;

import java.io.File;

/**
 * Linked key from a node up to the root; equality is identity since equals is not overridden.
 */
public class DataKey {
    private final String name;
    private final DataKey parent;

    /**
     * Constructor for data key.
     *
     * @param name name of the key.
     */
    public DataKey(String name) {
        this(name, null);
    }

    /**
     * Get key's hash.
     *
     * @return key's hash.
     */
    public final long getKeyHash() {
        // Polynomial hash over the chain, like String.hashCode over parts; long arithmetic delays
        // overflow.
        if (parent == null) {
            return name.hashCode();
        }

        return 31L * parent.getKeyHash() + name.hashCode();
    }

    /**
     * Format key as a string.
     *
     * @return key as a string.
     */
    @Override
    public String toString() {
        if (parent == null) {
            return name;
        }

        // Prints leaf first, e.g. N/G/R for node N under G under root R.
        return name + File.separatorChar + parent;
    }

    /**
     * Constructor for data key with parent.
     *
     * @param name name of the key.
     * @param parent parent.
     */
    public DataKey(String name, DataKey parent) {
        this.name = name;
        this.parent = parent;
    }
}
