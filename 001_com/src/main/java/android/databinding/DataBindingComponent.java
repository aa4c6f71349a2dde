package android.databinding;

/**
 * The binding component of the old (android.databinding) runtime, as its compiler generates it: one
 * getter for each class that declares instance binding adapters; there are none.
 */
public interface DataBindingComponent {
}
