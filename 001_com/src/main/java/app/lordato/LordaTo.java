/*
 * Holds an optional parent class and a parent link, with empty attach and detach hooks for a
 * holder.
 */
package app.lordato;

public class LordaTo {

    protected LordaTo parent;

    private Class<?> parentClass;

    public static final LordaTo ROOT = new LordaTo(null);

    public LordaTo() {
    }

    public LordaTo(Class<?> parentClass) {
        this.parentClass = parentClass;
        // Only a null class links to ROOT; ROOT itself gets null, being still unassigned while it
        // is built.
        parent = parentClass != null ? null : ROOT;
    }

    public void onAttached(Object holder) {

    }

    public void onDetached(Object holder) {

    }

    @Override
    public String toString() {
        return "LordaTo{" +
                "mParentCpClass=" + parentClass +
                '}';
    }
}
