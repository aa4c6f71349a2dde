/*
 * Maps an icon-and-texts layout onto ImageTextsBinding. The icon image, main text, text content
 * layout and two sub texts are all found by id. The unnamed root at slot 0 is kept privately as
 * mboundView0. Nothing is bound from variables; the single dirty bit set by invalidateAll is
 * cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class TextImageBinding extends ImageTextsBinding {

    public TextImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 6 slots: the root at 0 plus the five ids below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sNoCallback, sViewsWithIds));
    }
    private TextImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, so the text content layout from slot
        // 3 comes second.
        super(bindingComponent, root, 0
            ,(TVCompatImageView) bindings[1]
            ,(AutoConstraintLayout) bindings[3]
            ,(TVCompatTextView) bindings[2]
            ,(TVCompatTextView) bindings[4]
            ,(TVCompatTextView) bindings[5]
            );
        // The root is not passed to the base class, so it is stored here and its binding tag is
        // cleared.
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit, so one invalidateAll leaves one pending pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable as set without keeping it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on data, so the pass only resets the mask.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private final AutoConstraintLayout mboundView0;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // iconImage is slot 1, mainText 2, textContentLayout 3, firstSubText 4 and secondSubText
        // 5.
        sViewsWithIds. put(R.id.iconImage, 1);
        sViewsWithIds.put(R.id.mainText, 2);
        sViewsWithIds.put(R.id.textContentLayout, 3);
        sViewsWithIds.put(R.id.firstSubText, 4);
        sViewsWithIds.put(R.id.secondSubText, 5);
    }
}
