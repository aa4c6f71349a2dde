/*
 * Concrete binding for an image-and-text layout: it maps four child views by id into slots of a
 * binding array, hands them to the ImageTextViewBinding constructor and keeps the root constraint
 * layout itself. Its rebind cycle only tracks a dirty flag. invalidateAll sets the flag and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is set.
 * It binds no variables and observes no fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ImageTextBinding2 extends ImageTextViewBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Values are indexes into the array built by mapBindings. Slot 0 holds the root, as the
     * constructor reads it, so with ids at slots 1 to 4 the array size passed is 5.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.iconImage, 1);
        viewIdMap.put(R.id.coverImage, 2);
        viewIdMap.put(R.id.titleText, 3);
        viewIdMap.put(R.id.subtitleText, 4);
    }

    /**
     * Starting at -1, with every bit set, makes hasPendingBindings return true even before the
     * first executeBindings. The constructor then sets it to 0x1 through invalidateAll.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final AutoConstraintLayout rootLayout;

    public ImageTextBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree under root and fills a 5-element array, placing each
        // view whose id is in viewIdMap at its mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private ImageTextBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 become the two image views and slots 3 and 4 the two text views, in the
        // same order as the viewIdMap entries.
        super(bindingComponent, root, 0, (TVCompatImageView) bindings[1], (TVCompatImageView) bindings[2], (TVCompatTextView) bindings[3], (TVCompatTextView) bindings[4]);

        this.rootLayout = (AutoConstraintLayout) bindings[0];
        // The root's tag is cleared, then setRootTag(root) attaches this binding to the root view
        // so that DataBindingUtil.getBinding can find it from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is applied to the views. Only the flag is reset, so hasPendingBindings
            // returns false afterwards until the next invalidateAll.
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading under the same lock that executeBindings and invalidateAll use keeps this check
        // from seeing a half-finished update.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int index, Object localFieldObject, int fieldId) {
        return false;
    }
}
