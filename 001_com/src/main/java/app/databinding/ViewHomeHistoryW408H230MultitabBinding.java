/*
 * Shows or hides four views of a history card layout according to one integer state index.
 * setState stores the index, sets dirty bit 2 and requests a rebind. invalidateAll sets bit 4
 * instead. executeBindings takes and clears the flags under the lock, and for either bit it
 * compares the index with 1 and 2. It then writes the visibility of topView and contentLayout from
 * the first test and of bottomView and extraLayout from the second. setCount only stores its
 * value, and nothing here reads it, so it never causes a redraw.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewHomeHistoryW408H230MultitabBinding extends BarrierBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Views with an id but no binding expression get fixed slots 5 and 6 in the bindings
        // array. The tagged views take slots 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 5);
        sViewsWithIds.put(R.id.container_layout, 6);
    }

    public ViewHomeHistoryW408H230MultitabBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 7 slots because the highest slot used is 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ViewHomeHistoryW408H230MultitabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices pick which inflated view goes to each superclass constructor argument.
        // The 0 means no observable fields are registered, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0, (AutoConstraintLayout) bindings[6], (TVCompatView) bindings[1], (AutoConstraintLayout) bindings[3], (Barrier) bindings[5], (AutoConstraintLayout) bindings[0], (TVCompatView) bindings[2], (AutoConstraintLayout) bindings[4]);
        // This marks every bit dirty until invalidateAll, called below, replaces the value with
        // bit 4.
        this.mDirtyFlags = -1;
        // This clears the tag the inflated layout put on each bound view so that mapBindings could
        // find it.
        this.topView.setTag(null);
        this.contentLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.bottomView.setTag(null);
        this.extraLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls inside mask 6, which executeBindings tests, so a full invalidation
            // always recomputes all four visibilities.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 106 goes to setCount and id 63 to setState. Any other id returns false, meaning the
        // variable was not taken. A null or non-Integer value fails on the cast or the unboxing.
        if (106 == variableId) {
            setCount((Integer) variable);
        } else if (63 != variableId) {
            return false;
        } else {
            setState((Integer) variable);
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setState(int State) {
        // The index is written outside the lock; only the flag update is synchronized.
        this.stateIndex = State;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // This uses id 63, the same id setVariable routes to setState.
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public void setCount(int Count) {
        // No dirty bit is set and no rebind is requested, so changing the count alone leaves the
        // views as they were.
        this.count = Count;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int helpViewVisible = 0;
        int mobileParentGroupVisible = 0;
        synchronized (this) {
            // The flags are snapshot and reset in one locked step. A setter that runs during the
            // bind then marks new bits for the next pass instead of losing them.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int stateIndex = this.stateIndex;
        boolean stateGreaterThanOrEq1 = false;
        boolean stateGreaterThanOrEq2 = false;
        // Mask 6 covers bit 2 from setState and bit 4 from invalidateAll.
        if ((dirtyFlags & 6) != 0) {
            stateGreaterThanOrEq1 = stateIndex >= 1;
            stateGreaterThanOrEq2 = stateIndex >= 2;
            if ((dirtyFlags & 6) != 0) {
                if (stateGreaterThanOrEq1) {
                    // The extra bits 64/32 and 16/8 are set only on the local copy and record
                    // which branch each test took.
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (stateGreaterThanOrEq2) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            // 0 is VISIBLE and 8 is GONE. For example, state 1 shows topView and contentLayout and
            // hides bottomView and extraLayout. State 0 hides all four, and state 2 or higher
            // shows all four.
            helpViewVisible = stateGreaterThanOrEq1 ? 0 : 8;
            if (!stateGreaterThanOrEq2) {
                mobileParentGroupVisible = 8;
            }
        }
        if ((dirtyFlags & 6) != 0) {
            // footerLayout has its tag cleared in the constructor, but its visibility is never set
            // here.
            this.topView.setVisibility(helpViewVisible);
            this.contentLayout.setVisibility(helpViewVisible);
            this.bottomView.setVisibility(mobileParentGroupVisible);
            this.extraLayout.setVisibility(mobileParentGroupVisible);
        }
    }
}
