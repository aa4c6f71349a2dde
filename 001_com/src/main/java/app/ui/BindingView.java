/*
 * View holder that keeps a ViewDataBinding and uses the binding's root view as its item view.
 */
package app.ui;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.widget.ItemViewHolder;

public class BindingView<T extends ViewDataBinding> extends ItemViewHolder {
    public final T binding;

    public BindingView(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
