/*
 * Binds a logo-and-text tile to seven inputs: badge, icon, title and subtitle sizes, logo height,
 * a style item and a logo info record. Each setter stores its value, ORs its own dirty bit,
 * notifies the property id and requests a rebind. The item's coverDrawable observable is watched
 * through local field 0, and its changes set bit 0x1. executeBindings takes and clears the flags
 * under the lock, then updates a view only when a mask holding that view's input bits, or the
 * 0x100 invalidate bit, is set. mapBindings fills seven slots: tagged views in slots 0 to 4, and
 * the background and focus images by id.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import app.ui.ViewBindings;

public class LogoTextBinding4 extends LogoTextViewBinding {
    /**
     * Backing value for setIconSize; the other size values and the two info fields are kept by the
     * parent type.
     */
    private int logoWidth;
    /**
     * Bits: 0x1 drawable change, 0x2 badge, 0x4 icon, 0x8 item, 0x10 subtitle, 0x20 title, 0x40
     * logo info, 0x80 logo height, 0x100 invalidate-all; invalidateAll in the constructor replaces
     * the all-ones start value.
     */
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    private static final SparseIntArray viewsWithIds    = new SparseIntArray();

    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    static {
        // Only views without binding expressions need an id entry; the views in slots 1 to 4 are
        // found through their binding tags.
        viewsWithIds.put(R.id.logoBackground, 5);
        viewsWithIds.put(R.id.logoFocus, 6);
    }

    public LogoTextBinding4(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    private LogoTextBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 makes the base class reserve one observer slot, which executeBindings uses for the
        // item's coverDrawable at local field 0.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            );
        // Removes the binding tags from the bound views so later tag lookups don't mistake them
        // for binding markers.
        this.logoImage.setTag(null);
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x100, so a full invalidate
                // refreshes each bound view on the next pass.
                dirtyFlags = 0x100L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the observable registered in executeBindings; the number must
                // match that updateRegistration call.
                return onChangeModelBackgroundDrawable((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelBackgroundDrawable(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable ModelBackgroundDrawable, int fieldId) {
        // Field id 0 means the whole observable changed; any other id returns false, so no rebind
        // is scheduled.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches by id to the matching setter. A value of the wrong type throws
        // ClassCastException, a null Integer throws when it is unboxed for an int setter, and
        // unknown ids return false.
        if (110 == variableId) {
            setBadgeSize((java.lang.Integer) variable);
        }
        else if (1 == variableId) {
            setIconSize((java.lang.Integer) variable);
        }
        else if (18 == variableId) {
            setItemInfo((DescriptionStyle) variable);
        }
        else if (68 == variableId) {
            setSubtitleSize((java.lang.Integer) variable);
        }
        else if (42 == variableId) {
            setTitleSize((java.lang.Integer) variable);
        }
        else if (21 == variableId) {
            setLogoInfo((com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo) variable);
        }
        else if (4 == variableId) {
            setLogoHeight((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIconSize(int LogoWidth) {
        this.logoWidth = LogoWidth;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        // notifyPropertyChanged informs listeners on this binding. requestRebind only schedules
        // executeBindings, so several setter calls in a row are applied in one pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setLogoHeight(int LogoHeight) {
        this.logoHeight = LogoHeight;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setLogoInfo(com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo LogoInfo) {
        this.logoInfo = LogoInfo;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setTitleSize(int TitleSize) {
        this.titleSize = TitleSize;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setSubtitleSize(int SubtitleSize) {
        this.subtitleSize = SubtitleSize;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    @Override
    public void setBadgeSize(int BadgeSize) {
        this.badgeSize = BadgeSize;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    public void setItemInfo(DescriptionStyle ItemInfo) {
        this.viewModel = ItemInfo;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a setter running during the pass
        // sets fresh bits and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads every input into locals once, so the whole pass works on one snapshot.
        int BadgeSize = badgeSize;
        int LogoWidth = logoWidth;
        ImageCard ItemInfo = viewModel;
        int SubtitleSize = subtitleSize;
        int TitleSize = titleSize;
        com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo LogoInfo = logoInfo;
        int LogoHeight = logoHeight;

        Drawable ItemInfoModelBackgroundDrawableGet = null;
        java.lang.String LogoInfoMainText = null;
        java.lang.String LogoInfoSecondaryText = null;


        // 0x109 is drawable change (0x1), item change (0x8) or invalidate (0x100). With a null
        // item, the image gets a null drawable and the old listener is dropped.
        if ((dirtyFlags & 0x109L) != 0) {

                ObservableField ItemInfoModelBackgroundDrawable = null;
                if (ItemInfo != null) {
                    // read ItemInfo.coverDrawable
                    ItemInfoModelBackgroundDrawable = ItemInfo.coverDrawable;
                }
                // Moves the slot-0 listener onto the current item's observable, or clears it when
                // that observable is null.
                updateRegistration(0, ItemInfoModelBackgroundDrawable);

                if (ItemInfoModelBackgroundDrawable != null) {
                    // read ItemInfo.coverDrawable.get()
                    ItemInfoModelBackgroundDrawableGet = (Drawable) ItemInfoModelBackgroundDrawable.get();
                }
        }
        // 0x140 is logo info (0x40) or invalidate; a null logo info leaves both strings null, so
        // both text views are cleared.
        if ((dirtyFlags & 0x140L) != 0 && LogoInfo != null) {
                    // read LogoInfo.secondaryText
                    LogoInfoSecondaryText = LogoInfo.getSecondaryText();
                    // read LogoInfo.mainText
                    LogoInfoMainText = LogoInfo.getMainText();
        }

        // Uses the same mask as the read step, so a drawable is applied only when it was re-read.
        // For example, if only setBadgeSize ran, the flags are 0x2 and only the 0x102 block below
        // runs.
        if ((dirtyFlags & 0x109L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.logoImage, ItemInfoModelBackgroundDrawableGet);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            ViewBindings.setWidth(this.logoImage, LogoHeight);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            ViewBindings.setHeight(this.logoImage, LogoWidth);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            this.iconImage.setVisibility(SubtitleSize);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            // Title and subtitle share the 0x140 mask because both come from the same logo info
            // record.
            TextViewBindingAdapter.setText(this.titleText, LogoInfoMainText);
            TextViewBindingAdapter.setText(this.subtitleText, LogoInfoSecondaryText);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            ViewBindings.setWidth(this.rootLayout, BadgeSize);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            ViewBindings.setHeight(this.rootLayout, TitleSize);
        }
    }
}
