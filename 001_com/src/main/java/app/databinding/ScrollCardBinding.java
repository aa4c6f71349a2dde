/*
 * Finds the views of one layout by id and passes them to ScrollViewBinding2, keeping the root
 * AutoConstraintLayout in a private field. The public constructor has mapBindings fill a 10-slot
 * array from sViewsWithIds, and the private constructor casts each slot to its view type before
 * clearing the root's tag. No expressions are evaluated; the dirty-flag methods only record a
 * requested rebind and reset it when it runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ScrollCardBinding extends ScrollViewBinding2  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The ids fill slots 1 to 9, which do not follow the order of the names. For example,
        // scrollCardFirstText sits in slot 9 but is passed as the fifth view. Slot 0 is the root
        // and is found without an id.
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardFifthText, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardSecondImage, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardFirstImage, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardThirdImage, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardScrollView, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardFourthText, 6);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardThirdText, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardSecondText, 8);
        sViewsWithIds.put(com.lanvenex.video.R.id.scrollCardFirstText, 9);
    }
    // views
    @NonNull
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the pending state; there is no view work to do.
            mDirtyFlags = 0;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ScrollCardBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 covers slot 0 plus the nine id-mapped slots 1 to 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ScrollCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The images come first in name order (slots 3, 2, 4), then the ScrollView from slot 5,
        // then the five texts from first to fifth (slots 9, 8, 7, 6, 1).
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            , (android.widget.ScrollView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
            );
        // The root comes from slot 0 and is kept here because it is not passed to the superclass;
        // clearing its tag removes the tag mapBindings used to locate it.
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
