/*
 * Binds a text overlay layout under a constraint root: a hive view, a content layout, and title
 * and subtitle texts. mapBindings fills five slots (root at 0, ids at 1 to 4), and the constructor
 * reorders them for the base and schedules the first pass. No variables or observed fields exist,
 * so executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.R;

public class TextOverlayBinding extends TextConstraintBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The ids map to slots 1 to 4 and slot 0 is the root, so mapBindings is called with a size
        // of 5.
        sViewsWithIds.put(R.id.overlay_hive, 1);
        sViewsWithIds.put(R.id.overlay_content, 2);
        sViewsWithIds.put(R.id.overlay_subtitle, 3);
        sViewsWithIds.put(R.id.overlay_title, 4);
    }

    public TextOverlayBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TextOverlayBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes title (4), content (2), root (0), subtitle (3) and hive (1). Title and
        // subtitle share a type, so swapping their slots would compile silently.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            );
        // Clears the mapping tag, then records this binding on the root view.
        this.rightLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id even though no variable is stored.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
