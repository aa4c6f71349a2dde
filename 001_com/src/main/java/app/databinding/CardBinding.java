/*
 * Binds a card layout whose fifteen views are located once by mapBindings and handed to the parent
 * binding's constructor. The layout declares no variables and watches no fields, so after
 * construction nothing is ever written to a view. invalidateAll sets one dirty bit and requests a
 * rebind, executeBindings only clears the bits, and hasPendingBindings reports whether any bit is
 * still set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class CardBinding extends AbsoluteTvBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 and 1 are absent here, so
     * mapBindings must fill them from view tags rather than ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.cardPlainViewFirst, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardPlainViewSecond, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardPlainViewThird, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardCompatViewFirst, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardText, 6);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardCompatViewSecond, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardHiveFirst, 8);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardHiveSecond, 9);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardCompatViewThird, 10);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardHiveThird, 11);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardHiveFourth, 12);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardHiveFifth, 13);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardImage, 14);
    }

    public CardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array length 15 must exceed the largest slot index, 14, or the last view could not
        // be stored.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private CardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast pins a slot to a view type; if a view moves to another slot or changes type,
        // construction fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoAbsoluteLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[13]
            , (com.lanvenex.video.hive.HiveView) bindings[11]
            , (com.lanvenex.video.hive.HiveView) bindings[9]
            , (com.lanvenex.video.hive.HiveView) bindings[8]
            , (com.lanvenex.video.hive.HiveView) bindings[12]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[14]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[10]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[5]
            );
        // These tags were used to locate the views during mapping and are cleared so they hold no
        // leftover value.
        this.bottomLayout.setTag(null);
        this.keyboardContainer.setTag(null);
        setRootTag(root);
        // Sets only bit 0x1, replacing the all-ones starting value of mDirtyFlags, and schedules
        // the first bind.
        invalidateAll();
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
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Nothing is stored here, and true is returned for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits is the whole bind, so hasPendingBindings returns false afterwards
        // until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
