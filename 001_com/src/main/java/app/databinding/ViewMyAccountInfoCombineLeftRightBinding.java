/*
 * Shows or hides parts of an account info layout according to two observable integers.
 * setFocusIndex registers the first one in slot 0 with bit 1, and executeBindings reads it as a
 * width. setHeight registers the second in slot 1 with bit 2, and it is read as a height.
 * invalidateAll sets bit 4, which is in both masks. executeBindings uses mask 5 for the width to
 * choose visibility for the item layouts and two text views. It uses mask 6 for the height to
 * choose visibility for three hive views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewMyAccountInfoCombineLeftRightBinding extends HiveGridBinding7 {
    /**
     * This holds the observable passed to setFocusIndex, and executeBindings reads it as the
     * width.
     */
    private ObservableInt focusValue;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These four views have no expressions, so they take fixed slots 11 to 14 of the 15-slot
        // array.
        sViewsWithIds.put(R.id.icon_image, 11);
        sViewsWithIds.put(R.id.content_layout, 12);
        sViewsWithIds.put(R.id.extra_hive, 13);
        sViewsWithIds.put(R.id.bottom_line, 14);
    }

    public ViewMyAccountInfoCombineLeftRightBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ViewMyAccountInfoCombineLeftRightBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, 0 for the width and 1 for the height.
        super(bindingComponent, root, 2, (AutoConstraintLayout) bindings[12], (HiveView) bindings[1], (HiveView) bindings[2], (HiveView) bindings[3], (HiveView) bindings[13], (TVCompatImageView) bindings[11], (AutoConstraintLayout) bindings[4], (AutoConstraintLayout) bindings[5], (AutoConstraintLayout) bindings[7], (AutoConstraintLayout) bindings[9], (AutoConstraintLayout) bindings[8], (AutoConstraintLayout) bindings[0], (TVCompatView) bindings[14], (TVCompatView) bindings[6], (TVCompatView) bindings[10]);
        this.mDirtyFlags = -1;
        this.cardHive.setTag(null);
        this.titleHive.setTag(null);
        this.badgeHive.setTag(null);
        this.itemLayout1.setTag(null);
        this.itemLayout2.setTag(null);
        this.itemLayout3.setTag(null);
        this.itemLayout4.setTag(null);
        this.itemLayout5.setTag(null);
        this.itemLayout6.setTag(null);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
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
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 76 goes to setFocusIndex and id 64 to setHeight. Any other id returns false.
        if (76 == variableId) {
            setFocusIndex((ObservableInt) variable);
        } else if (64 != variableId) {
            return false;
        } else {
            setHeight((ObservableInt) variable);
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler marks the binding dirty only for fieldId 0. Slot 0 sets bit 1 and slot 1
        // sets bit 2.
        switch (localFieldId) {
            case 0:
                return onChangeWidth((ObservableInt) object, fieldId);
            case 1:
                return onChangeHeight((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeWidth(ObservableInt v1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHeight(ObservableInt v1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFocusIndex(@Nullable ObservableInt Width) {
        // Registering before storing moves the listener to the new observable, and null clears
        // slot 0.
        updateRegistration(0, Width);
        this.focusValue = Width;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    public void setHeight(@Nullable ObservableInt Height) {
        updateRegistration(1, Height);
        // This stores into the inherited focusIndex field, which executeBindings reads as the
        // height. The setter named setFocusIndex fills focusValue instead.
        this.focusIndex = Height;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ObservableInt width = this.focusValue;
        ObservableInt height = this.focusIndex;
        int widthIs1Visible;
        int widthIs3Visible;
        int widthGreaterThan1Visible;
        int widthIs2Visible;
        int heightIs1Visible = 0;
        int heightAtLeast2Visible;
        int widthInt = 0;
        int heightInt = 0;
        if ((dirtyFlags & 5) != 0) {
            if (width != null) {
                // A null width stays 0, so all four width tests are false and every view under
                // mask 5 becomes GONE.
                widthInt = width.get();
            }
            boolean widthIs1 = widthInt == 1;
            boolean widthIs3 = widthInt == 3;
            boolean widthGreaterThan1 = widthInt > 1;
            boolean widthIs2 = widthInt == 2;
            if ((dirtyFlags & 5) != 0) {
                if (widthIs1) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if ((dirtyFlags & 5) != 0) {
                if (widthIs3) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if ((dirtyFlags & 5) != 0) {
                if (widthGreaterThan1) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((dirtyFlags & 5) != 0) {
                if (widthIs2) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            // Worked example with a width of 3: itemLayout2, textView2, itemLayout4, itemLayout5
            // and textView3 are visible, while itemLayout1 and itemLayout3 are GONE. A width of 2
            // shows only itemLayout2, textView2 and itemLayout3.
            widthIs1Visible = widthIs1 ? 0 : 8;
            widthIs3Visible = widthIs3 ? 0 : 8;
            widthGreaterThan1Visible = widthGreaterThan1 ? 0 : 8;
            widthIs2Visible = widthIs2 ? 0 : 8;
        } else {
            // These zeros are never applied, because the write-out block below checks the same
            // mask 5.
            widthIs1Visible = 0;
            widthIs3Visible = 0;
            widthGreaterThan1Visible = 0;
            widthIs2Visible = 0;
        }
        if ((dirtyFlags & 6) != 0) {
            if (height != null) {
                heightInt = height.get();
            }
            boolean heightIs1 = heightInt == 1;
            boolean heightAtLeast2 = heightInt >= 2;
            if ((dirtyFlags & 6) != 0) {
                if (heightIs1) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (heightAtLeast2) {
                    dirtyFlags |= 16384;
                } else {
                    dirtyFlags |= 8192;
                }
            }
            // A height of 1 shows cardHive and hides titleHive and badgeHive. A height of 2 or
            // more does the reverse. A height of 0 or null hides all three.
            heightIs1Visible = heightIs1 ? 0 : 8;
            heightAtLeast2Visible = heightAtLeast2 ? 0 : 8;
        } else {
            heightAtLeast2Visible = 0;
        }
        if ((dirtyFlags & 6) != 0) {
            this.cardHive.setVisibility(heightIs1Visible);
            this.titleHive.setVisibility(heightAtLeast2Visible);
            this.badgeHive.setVisibility(heightAtLeast2Visible);
        }
        if ((dirtyFlags & 5) != 0) {
            // itemLayout6 has its tag cleared but gets no visibility change in this method.
            this.itemLayout1.setVisibility(widthIs1Visible);
            this.itemLayout2.setVisibility(widthGreaterThan1Visible);
            this.itemLayout3.setVisibility(widthIs2Visible);
            this.itemLayout4.setVisibility(widthIs3Visible);
            this.itemLayout5.setVisibility(widthIs3Visible);
            this.textView2.setVisibility(widthGreaterThan1Visible);
            this.textView3.setVisibility(widthIs3Visible);
        }
    }
}
