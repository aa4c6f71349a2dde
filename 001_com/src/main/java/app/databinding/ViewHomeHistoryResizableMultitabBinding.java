/*
 * Binds four integer inputs inherited from MarginBinding to a fixed set of views and uses no
 * observables. Each setter marks a dirty bit and requests a rebind, and executeBindings applies
 * the change. marginTop and itemCount both decide which of two item rows are visible, marginEnd
 * sets the width of layoutThree, and marginBottom sets its height. Dirty bits: 0x2 marginEnd, 0x4
 * marginBottom, 0x8 marginTop, 0x10 full rebind, 0x200 itemCount.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.ui.ViewBindings;

public class ViewHomeHistoryResizableMultitabBinding extends MarginBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Slots 5 and 6 are found by id; slots 0 to 4 are tagged views handed to the super
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 5);
        sViewsWithIds.put(R.id.layoutContainer, 6);
    }

    /**
     * Starts with every bit set, so the binding is pending until the constructor's invalidateAll
     * narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public ViewHomeHistoryResizableMultitabBinding(DataBindingComponent context, View rootView) {
        this(
                context,
                rootView,
                mapBindings(context, rootView, 7, sIncludes, sViewsWithIds)
        );
    }

    private ViewHomeHistoryResizableMultitabBinding(
            DataBindingComponent dataBindingComponent,
            View root,
            final Object[] bindings) {
        // Zero observable slots, which is why onFieldChange has nothing to handle and returns
        // false.
        super(
                dataBindingComponent,
                root,
                0,
                (AutoConstraintLayout) bindings[6],
                (TVCompatView) bindings[1],
                (AutoConstraintLayout) bindings[3],
                (Barrier) bindings[5],
                (AutoConstraintLayout) bindings[0],
                (TVCompatView) bindings[2],
                (AutoConstraintLayout) bindings[4]
        );
        // Clears the binding tags that mapBindings read to locate these views.
        this.viewOne.setTag(null);
        this.layoutTwo.setTag(null);
        this.layoutThree.setTag(null);
        this.viewTwo.setTag(null);
        this.layoutFour.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        //DirtyFlags标志位只要不为0，标志该Layout“已过时”
        synchronized (this) {
            // Bit 0x10 is in every mask executeBindings tests (0x18, 0x210, 18, 20), so one pass
            // reapplies the rows, the width and the height.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids: 106 marginStart, 110 marginEnd, 42 marginBottom, 63 marginTop. itemCount has no id
        // here and is set only through setItemCount.
        if (106 == variableId) {
            setMarginStart((Integer) variable); // java.lang.Integer
        }
        else if (110 == variableId) {
            setMarginEnd((Integer) variable); // java.lang.Integer
        }
        else if (42 == variableId) {
            setMarginBottom((Integer) variable); // java.lang.Integer
        }
        else if (63 == variableId) {
            setMarginTop((Integer) variable); // java.lang.Integer
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMarginTop(int marginTop)
    {
        this.marginTop = marginTop;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public void setMarginStart(int marginStart)
    {
        this.marginStart = marginStart;
    }

    @Override
    public void setMarginEnd(int marginEnd)
    {
        this.marginEnd = marginEnd;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }

    @Override
    public void setItemCount(int itemCount)
    {
        // 0x200 is outside the 0x18 row mask, so an item-count change reapplies only the item-slot
        // visibilities.
        this.itemCount = itemCount;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        super.requestRebind();
    }

    @Override
    public void setMarginBottom(int marginBottom)
    {
        this.marginBottom = marginBottom;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The input fields are read after the lock is released; only the flags are taken as a
        // snapshot.
        int marginEndGet = this.marginEnd;
        int marginBottomGet = this.marginBottom;
        int marginTopGet = this.marginTop;
        int firstRowVisibility = 0;
        int secondRowVisibility = 0;
        // Example: marginTop 1 shows viewOne and layoutTwo and hides viewTwo and layoutFour; 2 or
        // more shows all four; 0 or below hides all four.
        if ((dirtyFlags & 0x18L) != 0) {
            // marginTop决定显示的行数
            final boolean btm = marginTopGet >= 1;
            final boolean top = marginTopGet >= 2;
            if ((dirtyFlags & 0x18L) != 0) {
                if (btm) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (top)
                {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            firstRowVisibility = btm ? View.VISIBLE : View.GONE;
            secondRowVisibility = top ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.viewOne.setVisibility(firstRowVisibility);
            this.layoutTwo.setVisibility(firstRowVisibility);
            this.viewTwo.setVisibility(secondRowVisibility);
            this.layoutFour.setVisibility(secondRowVisibility);
        }
        // 0x210 covers itemCount (0x200) and invalidateAll: the first item slot shows from one
        // item on, the second from two. Run after the marginTop rows, so the item count wins.
        if ((dirtyFlags & 0x210L) != 0) {
            final int itemCountGet = this.itemCount;
            this.viewOne.setVisibility(itemCountGet >= 1 ? View.VISIBLE : View.GONE);
            this.layoutTwo.setVisibility(itemCountGet >= 1 ? View.VISIBLE : View.GONE);
            this.viewTwo.setVisibility(itemCountGet >= 2 ? View.VISIBLE : View.GONE);
            this.layoutFour.setVisibility(itemCountGet >= 2 ? View.VISIBLE : View.GONE);
        }
        // 18 is 0x12 (marginEnd or full rebind), and 20 below is 0x14 (marginBottom or full
        // rebind).
        if ((dirtyFlags & 18) != 0) {
            // marginEnd is passed as layoutThree's width, and marginBottom below as its height.
            ViewBindings.setWidth(this.layoutThree, marginEndGet);
        }
        if ((dirtyFlags & 20) != 0) {
            ViewBindings.setHeight(this.layoutThree, marginBottomGet);
        }
    }
}
