/*
 * Concrete binding for a layout with two Lottie animation views and a text view inside a
 * PercentRelativeLayout. Its public constructor collects those views by id through mapBindings and
 * passes them to the parent binding. It then clears the root's layout tag, tags the root with this
 * binding and requests a first pass. No variables or observed fields exist, so executeBindings
 * only resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class LottieBinding2 extends LottieBinding  {
    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;

    /**
     * The initial value of -1 keeps hasPendingBindings true until a pass runs. invalidateAll then
     * sets it to 1 and executeBindings sets it to 0.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.lottie_animation_first, 1);
        viewIdMap.put(R.id.lottie_animation_second, 2);
        viewIdMap.put(R.id.lottie_text, 3);
    }

    public LottieBinding2(final DataBindingComponent bindingComponent, final View root) {
        // The array has length 4: index 0 holds the root and indices 1 to 3 hold the two
        // animations and the text, by their viewIdMap entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int index, final Object arg) {
        switch (index) {
            default: {
                return true;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private LottieBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.airbnb.lottie.LottieAnimationView) bindings[1]
                , (com.airbnb.lottie.LottieAnimationView) bindings[2]
                , (com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout) bindings[0]
                , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
        );
        // Removes the layout's binding tag from the root before setRootTag attaches this binding
        // to it.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
