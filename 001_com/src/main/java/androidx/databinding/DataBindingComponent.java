package androidx.databinding;

/**
 * The app's binding component, as the data binding compiler generates it: one getter for each class
 * that declares instance binding adapters. The app's adapters are all static, so it has none.
 */
public interface DataBindingComponent {
}
