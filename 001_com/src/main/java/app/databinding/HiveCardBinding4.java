/*
 * Binds a hive card layout of two images, a plain view, a text view, a hive view and a constraint
 * layout inside an AutoLinearLayout root. It takes one variable, a TextStyleBase model, through
 * setVariable or setModel. No method here reads the model: executeBindings only clears the dirty
 * flag, so the views keep their layout state whatever model is set. mapBindings fills seven slots:
 * the root at 0 and the six id-mapped views at 1 to 6.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public class HiveCardBinding4 extends HiveInfoBinding2 {
    /**
     * Written by setModel and read nowhere in this class.
     */
    private TextStyleBase mModel;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hiveCardHive, 1);
        sViewsWithIds.put(R.id.hiveCardView, 2);
        sViewsWithIds.put(R.id.hiveCardLayout, 3);
        sViewsWithIds.put(R.id.hiveCardImage, 4);
        sViewsWithIds.put(R.id.hiveCardSecondImage, 5);
        sViewsWithIds.put(R.id.hiveCardText, 6);
    }

    private long mDirtyFlags = -1L;

    public HiveCardBinding4(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the infoLayout root at index 0 plus the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HiveCardBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TVCompatImageView) bindings[4]
            , (HiveView) bindings[1]
            , (AutoConstraintLayout) bindings[3]
            , (AutoLinearLayout) bindings[0]
            , (TVCompatImageView) bindings[5]
            , (TVCompatView) bindings[2]
            , (TVCompatTextView) bindings[6]
            );
        // Clears the tag on the root, which the superclass holds as infoLayout.
        this.infoLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 alone; any nonzero value is enough to make hasPendingBindings
                // return true.
                mDirtyFlags = 0x2L;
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
        // Only id 18 is stored. For example, setVariable(18, style) stores style and returns true,
        // while setVariable(5, x) stores nothing and returns false. A value for id 18 that is not
        // a TextStyleBase fails the cast with ClassCastException.
        boolean variableSet = true;
        // 18 is the binding id of the model variable
        if (18 == variableId) {
            setModel((TextStyleBase) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model without setting a dirty bit or calling requestRebind, so a new model alone
     * does not start a bind.
     */
    public void setModel(TextStyleBase model) {
        this.mModel = model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
