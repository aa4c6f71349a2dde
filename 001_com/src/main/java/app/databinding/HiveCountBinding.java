/*
 * Binds a hive count card. Slot 1 holds the HiveView found by id and slot 0 the root container;
 * both go to HiveCardBinding3 with one observable field slot reserved. setVariable routes id 86 to
 * setCount and id 18 to setCardModel, which only store the values in the parent's state and
 * cardModel fields. A change notice from the observable in field slot 0 marks bit 1 of dirtyFlags,
 * and invalidateAll marks bit 4. executeBindings applies nothing to views and clears every bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HiveCountBinding extends HiveCardBinding3 {
    private long dirtyFlags;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than 86 or 18 returns false, so the caller knows the variable was not
        // taken.
        if (86 == variableId) {
            setCount((ObservableInt) variable);
        } else {
            if (18 != variableId) {
                return false;
            }
            setCardModel((TextStyleBase) variable);
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field slot 0 is tracked, matching the count of 1 passed to the parent constructor.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeCount((ObservableInt) object, fieldId);
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.hiveCountView, 1);
    }

    public HiveCountBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, includes, viewIdMap));
    }

    private HiveCountBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (HiveView) bindings[1], (AutoConstraintLayout) bindings[0]);
        this.dirtyFlags = -1L;
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public void setCardModel(TextStyleBase textStyleBase) {
        this.cardModel = textStyleBase;
    }

    public void setCount(ObservableInt observableInt) {
        this.state = observableInt;
    }

    private boolean onChangeCount(ObservableInt observableInt, int fieldId) {
        // Field id 0 is the whole-value change that ObservableInt sends from set; other field ids
        // are ignored and return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
