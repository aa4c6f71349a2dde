/*
 * Inflates a new data-binding object from a fixed layout on every create call, using the stored
 * inflater and parent.
 */
package app.creator;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.lang.ref.WeakReference;

public class DataBindingCreator<T extends ViewDataBinding> implements Creator<T>, Creatable<T> {

    private final int layoutId;
    private final LayoutInflater inflater;
    /**
     * Held weakly: once the parent is collected, get returns null and inflation proceeds without a
     * parent.
     */
    private final WeakReference<ViewGroup> parent;

    public DataBindingCreator(int layoutId, LayoutInflater inflater, ViewGroup parent) {
        this.layoutId = layoutId;
        this.inflater = inflater;
        this.parent = new WeakReference<>(parent);
    }

    @Override
    public T create() {
        return DataBindingUtil.inflate(inflater, layoutId, parent.get(), false);
    }
}
