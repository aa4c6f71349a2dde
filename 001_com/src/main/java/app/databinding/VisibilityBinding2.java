/*
 * Shows or hides rows of a panel and sets the height of its bottom layout from two int variables,
 * a row index and a column index. Each setter stores its value, sets a dirty bit and requests a
 * rebind. The bits are 0x1 for the column, 0x2 for the row and 0x4 for a full invalidation.
 * executeBindings then works out each visibility as View.VISIBLE (0) or View.GONE (8), plus a
 * height, and applies each one only when its input bits are dirty. Nothing is observed, so changes
 * reach the views only through the setters or invalidateAll.
 */
package app.databinding;

import android.view.View;

public class VisibilityBinding2 extends BarrierPanelBinding {
    /**
     * Both default to 0 until set, which on the first pass hides every view driven by the row.
     */
    private int rowIndex;
    private int columnIndex;

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 7 and 8 hold the barrier and the content layout. The seven views in slots 0 to 6
        // get no id entry here.
        sViewsWithIds.put(com.lanvenex.video.R.id.panelBarrier, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.panelContentLayout, 8);
    }

    private long dirtyFlags = -1L;

    public VisibilityBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private VisibilityBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[3]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[6]
            );
        this.topTextView.setTag(null);
        this.middleLayout.setTag(null);
        this.bottomLayout.setTag(null);
        this.bottomTextView.setTag(null);
        this.extraLayout.setTag(null);
        this.extraTextView.setTag(null);
        this.footerLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 106 sets the column and 63 sets the row. The value is unboxed, so null throws
        // NullPointerException and a non-Integer throws ClassCastException.
        if (106 == variableId) {
            setColumnIndex((int) variable);
        }
        else if (63 == variableId) {
            setRowIndex((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRowIndex(int RowIndex) {
        this.rowIndex = RowIndex;
        synchronized(this) {
            // A row change alone leaves the height as it is, but it runs every visibility rule
            // again.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setColumnIndex(int ColumnIndex) {
        this.columnIndex = ColumnIndex;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(106);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int columnIndex = this.columnIndex;
        int rowIndex = this.rowIndex;
        int bottomLayoutViewInfoHeight = 0;
        boolean rowIndexInt2 = false;
        int rowIndexCondition1 = 0;
        boolean rowIndexInt1 = false;
        int rowIndexCondition = 0;
        boolean columnIndexInt0 = false;
        boolean rowIndexInt3 = false;
        int extraTextViewViewVisibleGone = 0;

        // Runs for any of the three input bits, because the extra row depends on both indexes.
        if ((dirtyFlags & 0x7L) != 0) {

                // read columnIndex == 0
                columnIndexInt0 = (columnIndex == 0);


                // Column 0 sets 0x40, which gates the row >= 3 test further down.
                if (columnIndexInt0) {
                    if ((dirtyFlags & 0x7L) != 0) {
                        dirtyFlags |= 0x40L;
                    }
                }
                else {
                    if ((dirtyFlags & 0x7L) != 0) {
                        dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (columnIndexInt0) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
                }


                // Example: column 0 gives a height of 480 and any other column gives 362. Only
                // column changes and full invalidations apply it again.
                if ((dirtyFlags & 0x5L) != 0) {
                        // read columnIndex == 0 ? 480 : 362
                        bottomLayoutViewInfoHeight = ((columnIndexInt0) ? (480) : (362));
                }
        }

        // Runs on a row change or a full invalidation. Example: row 1 makes the top text and the
        // middle layout visible (0) and keeps the bottom text and the extra layout gone (8). Row 2
        // or more shows both pairs.
        if ((dirtyFlags & 0x6L) != 0) {
                // read row >= 2
                rowIndexInt2 = (rowIndex >= 2);
                // read row >= 1
                rowIndexInt1 = (rowIndex >= 1);

                if ((dirtyFlags & 0x6L) != 0) {
                        if (rowIndexInt2) {
                            dirtyFlags |= 0x10L;
                        }
                        else {
                            dirtyFlags |= 0x8L;
                        }
                    }

                if ((dirtyFlags & 0x6L) != 0) {
                        if (rowIndexInt1) {
                            dirtyFlags |= 0x400L;
                        }
                        else {
                            dirtyFlags |= 0x200L;
                        }
                    }

                        // read row >= 2 ? 0 : 8
                        rowIndexCondition1 = (((rowIndexInt2) ? (0) : (8)));

                        // read row >= 1 ? 0 : 8
                        rowIndexCondition = (((rowIndexInt1) ? (0) : (8)));
        }

        // Skipped when the column is not 0, which leaves rowIndexInt3 false.
        if ((dirtyFlags & 0x40L) != 0) {

                        // read row >= 3
                        rowIndexInt3 = (rowIndex >= 3);
        }

        // The extra text view and the footer show only for column 0 with row 3 or more. Column 0
        // with row 3 gives 0, and column 1 with row 5 gives 8.
        if ((dirtyFlags & 0x7L) != 0) {
                // only shown when columnIndex == 0 and row >= 3
                if (!columnIndexInt0) {
                        rowIndexInt3 = false;
                }
                if ((dirtyFlags & 0x7L) != 0) {
                        if (rowIndexInt3) {
                            dirtyFlags |= 0x1000L;
                        }
                        else {
                            dirtyFlags |= 0x800L;
                        }
                    }

                        extraTextViewViewVisibleGone = (((rowIndexInt3) ? (0) : (8)));
        }
        // Views driven by the row are touched only when a row change or a full invalidation is
        // pending, so a column change alone leaves their last visibility in place.
        if ((dirtyFlags & 0x6L) != 0) {
            this.topTextView.setVisibility(rowIndexCondition);
            this.middleLayout.setVisibility(rowIndexCondition);
            this.bottomTextView.setVisibility(rowIndexCondition1);
            this.extraLayout.setVisibility(rowIndexCondition1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            app.ui.ViewBindings.setHeight(this.bottomLayout, bottomLayoutViewInfoHeight);
        }
        // The rounded background depends on neither index, so it is painted only on a full
        // invalidation, such as the one the constructor makes.
        if ((dirtyFlags & 0x4L) != 0) {
            app.ui.ViewBindings.setRoundBackground(this.bottomLayout, androidx.databinding.ViewDataBinding.getColorFromResource(bottomLayout, com.lanvenex.video.ResourceIds.roundBackground), bottomLayout.getResources().getInteger(com.lanvenex.video.AuxResourceIds.roundRadius), 0.0f);
        }
        // Applied on any input change, because it depends on both indexes.
        if ((dirtyFlags & 0x7L) != 0) {
            this.extraTextView.setVisibility(extraTextViewViewVisibleGone);
            this.footerLayout.setVisibility(extraTextViewViewVisibleGone);
        }
    }
}
