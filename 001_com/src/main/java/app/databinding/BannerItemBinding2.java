/*
 * Binds six values onto a poster card. An icon drawable becomes the background of the inner
 * layout. A selected flag hides that layout and, together with a position, sizes cardFrame. Three
 * texts go to subtitleView, ratingView and durationView. Each setter stores its value, ORs its own
 * bit into mDirtyFlags (title 0x1, icon 0x2, selected 0x4, subtitle 0x8, position 0x10, badge
 * 0x20) and asks for a rebind. executeBindings takes and clears those bits and writes only the
 * views whose mask matches. invalidateAll's bit 0x40 is in every mask, so it rewrites all of them.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.ui.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class BannerItemBinding2 extends PosterGridBinding {
    private Drawable icon;
    private boolean selected;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence badge;

    private static final IncludedLayouts INCLUDES = null;
    /**
     * Slots 6–11 are found by view id; slots 0–5 come from the layout's binding tags.
     */
    private static final SparseIntArray SPARSE_VIEWS = new SparseIntArray();

    static {
        SPARSE_VIEWS.put(R.id.posterCenterIcon, 6);
        SPARSE_VIEWS.put(R.id.posterStartIcon, 7);
        SPARSE_VIEWS.put(R.id.posterEndIcon, 8);
        SPARSE_VIEWS.put(R.id.posterLabel, 9);
        SPARSE_VIEWS.put(R.id.posterList, 10);
        SPARSE_VIEWS.put(R.id.posterButton, 11);
    }

    private final SafeInvalidateFrameLayout mboundView0;
    private final AutoConstraintLayout mboundView1;

    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x40.
     */
    private long mDirtyFlags = -1L;

    public BannerItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, INCLUDES, SPARSE_VIEWS));
    }
    private BannerItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TVCompatImageView) bindings[7]
                , (TVCompatImageView) bindings[6]
                , (TVCompatImageView) bindings[8]
                , (NinePatchFrameLayout) bindings[5]
                , (RecyclerView) bindings[10]
                , (TVCompatTextView) bindings[9]
                , (TVCompatTextView) bindings[3]
                , (TVCompatTextView) bindings[4]
                , (TVCompatTextView) bindings[2]
                , (NinePatchTextButton) bindings[11]
                );
        // bindings[0] is the outer frame, and bindings[1] is the inner layout whose background and
        // visibility executeBindings sets.
        this.mboundView0 = (SafeInvalidateFrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AutoConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.cardFrame.setTag(null);
        this.subtitleView.setTag(null);
        this.ratingView.setTag(null);
        this.durationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (17 == variableId) {
            setTitle((CharSequence) variable);
        } else if (15 == variableId) {
            setIcon((Drawable) variable);
        } else if (16 == variableId) {
            setSelected((Boolean) variable);
        } else if (87 == variableId) {
            setSubtitle((CharSequence) variable);
        } else if (9 == variableId) {
            setPosition((Integer) variable);
        } else if (94 == variableId) {
            setBadge((CharSequence) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPosition(int Position) {
        // mPosition is held by the superclass. executeBindings reads it only inside the 0x54
        // branch, since position affects nothing but the frame size.
        this.mPosition = Position;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setIcon(Drawable Icon) {
        this.icon = Icon;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setTitle(CharSequence Title) {
        this.title = Title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(CharSequence Subtitle) {
        this.subtitle = Subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }

    @Override
    public void setBadge(CharSequence Badge) {
        this.badge = Badge;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Bits are taken and cleared under the lock, so any setter called during this pass
            // marks the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields into locals once, so every write below uses the same snapshot.
        java.lang.CharSequence title = this.title;
        android.graphics.drawable.Drawable icon = this.icon;
        boolean selected = this.selected;
        java.lang.CharSequence subtitle = this.subtitle;
        int position = this.mPosition;
        java.lang.CharSequence badge = this.badge;

        int layoutVisibility = 0;
        int frameSize = 0;

        // 0x54 covers selected, position and full refresh, which are the three inputs of layout
        // visibility and frame size.
        if ((dirtyFlags & 0x54L) != 0) {

                if ((dirtyFlags & 0x54L) != 0) {
                    dirtyFlags |= selected ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x44L) != 0) {
                    dirtyFlags |= selected ? 0x400L : 0x200L;
                }

                // the layout is hidden while not selected
                layoutVisibility = (((dirtyFlags & 0x44L) != 0 && !selected) ? (View.GONE) : (View.VISIBLE));

                // the position only counts while selected
                frameSize = ((selected) ? (position) : (0)) + 70;
        }
        // Runs for the icon bit or a full refresh; a null icon clears the inner layout's
        // background.
        if ((dirtyFlags & 0x42L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView1, icon);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.mboundView1.setVisibility(layoutVisibility);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // Runs whenever selected, position or a full refresh is pending, using the size
            // computed in the branch above.
            ViewBindings.applySize(this.cardFrame, frameSize);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
        // The badge text goes to ratingView, and the title (mask 0x41) goes to durationView.
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.ratingView, badge);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            TextViewBindingAdapter.setText(this.durationView, title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left by a setter since the last pass counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Sets the flags rather than ORing them: 0x40 alone matches every mask in
                // executeBindings.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
}
