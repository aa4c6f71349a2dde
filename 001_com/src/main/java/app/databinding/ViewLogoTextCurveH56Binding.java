/*
 * Binds a card made of two images, a network image and a title. Its inputs are a ButtonData, a
 * TextStyleBase, an ObservableInt index and an ObservableBoolean focus flag. Each setter stores
 * its value, marks a dirty bit and requests a rebind. executeBindings registers the style's text
 * colour, image URL and background fields as observables, then writes focus-based visibility,
 * widths derived from the index, the title and its colour, and the images. Changes to any
 * registered observable come back through onFieldChange as dirty bits for the next pass.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.cardstyle.TextStyleBase;
import model.ButtonData;
import app.ui.ViewBindings;

import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewLogoTextCurveH56Binding extends ImageTextBinding3  {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // No includes and no id-only views: all five views come from tagged slots 0 to 4.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final AutoConstraintLayout mboundView0;
    
    /**
     * Bits: 0x1 index, 0x2 text colour, 0x4 style image URL, 0x8 data, 0x10 focus, 0x20
     * background, 0x40 style, 0x80 data property 66, 0x100 full rebind. Starts with all bits set,
     * so the binding is pending before the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ViewLogoTextCurveH56Binding(DataBindingComponent context, View rootView) {
        this(
                context,
                rootView,
                mapBindings(context, rootView, 5, sIncludes, sViewsWithIds)
        );
    }

    private ViewLogoTextCurveH56Binding(
            DataBindingComponent dataBindingComponent,
            View root,
            final Object[] bindings) {
        // Six observable slots, matching ids 0 to 5 in onFieldChange.
        super(
                dataBindingComponent,
                root,
                6,
                (TVCompatImageView) bindings[1],
                (TVCompatImageView) bindings[2],
                (NetworkImageView) bindings[3],
                (TVCompatTextView) bindings[4]
        );
        this.imageOne.setTag(null);
        this.imageTwo.setTag(null);
        this.networkImage.setTag(null);
        this.title.setTag(null);
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            // 0x100 is in every mask executeBindings tests, so a full rebind refreshes every view.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Slot numbers follow the updateRegistration calls: 0 index, 1 text colour, 2 style image
        // URL, 3 data, 4 focus, 5 background.
        switch (localFieldId) {
            case 0 :
                return onChangeIndex(
                        (ObservableInt) observable, // androidx.databinding.ObservableInt
                        fieldId
                );
            case 1 :
                return onChangeTextColor(
                        (CssColorStateList) observable, // com.tencent.qqlivetv.arch.css.field.CssColorStateList
                        fieldId
                );
            case 2 :
                return onChangeTitle(
                        (CssObservableField) observable,
                        fieldId
                );
            case 3 :
                return onChangeCardData(
                        (ButtonData) observable, // model.ButtonData
                        fieldId
                );
            case 4 :
                return onChangeFocused(
                        (ObservableBoolean) observable, // androidx.databinding.ObservableBoolean
                        fieldId
                );
            case 5 :
                return onChangeBackground(
                        (CssNetworkDrawable) observable, // com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable
                        fieldId
                );
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids: 110 index, 21 data, 35 focused, 18 style. Any other id returns false.
        if (110 == variableId) {
            setIndex((ObservableInt) variable); // androidx.databinding.ObservableInt
        }
        else if (21 == variableId) {
            setData((ButtonData) variable); // model.ButtonData
        }
        else if (35 == variableId) {
            setFocused((ObservableBoolean) variable); // androidx.databinding.ObservableBoolean
        }
        else if (18 == variableId) {
            setStyle((TextStyleBase) variable); // app.cardstyle.TextStyleBase
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(ButtonData data) {
        // Registering data in slot 3 lets its property notifications reach onChangeCardData.
        updateRegistration(3, data);
        this.data = data;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setIndex(ObservableInt index) {
        // Slot 0 watches the index, so later value changes set 0x1 without another setIndex call.
        updateRegistration(0, index);
        this.index = index;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }

    public void setStyle(TextStyleBase style) {
        // The style itself is not registered. Only its textColor, imageUrl and background fields
        // are, when executeBindings runs with bit 0x40 set.
        this.model = style;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setFocused(ObservableBoolean focused) {
        // Slot 4 watches the focus flag, so toggling it later sets 0x10 without another setFocused
        // call.
        updateRegistration(4, focused);
        this.focusState = focused;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ObservableInt index = this.index;
        ButtonData data = this.data;
        ObservableBoolean isFocus = this.focusState;
        TextStyleBase tagRadius = this.model;

        int indexGetNotNullValue = 0;
        int indexVisibility = 0;

        android.graphics.drawable.Drawable backgroundStateGet = null;

        String hashCode = null;
        String title = null;

        int networkImageVisibility = 0;

        int normalVisibility = 0;
        int focusVisibility = 0;

        // Example: index 100 makes both images 140 wide and the root 100 wide; a null index gives
        // 40 and 0.
        if ((dirtyFlags & 0x101L) != 0) {
            indexGetNotNullValue = index != null ? index.get() : 0;
            indexVisibility = indexGetNotNullValue + 40;
        }
        // 0x188 covers a new data object (0x8), data property 66 (0x80) and a full rebind. Null
        // data or an empty image URL hides the network image with GONE.
        if ((dirtyFlags & 0x188L) != 0)
        {
            boolean imageUrlEmpty = TextUtils.isEmpty(data != null ? data.getImageUrl() : null);

            if ((dirtyFlags & 0x188L) != 0)
            {
                dirtyFlags |= imageUrlEmpty ? 0x4000L : 0x2000L;
            }
            networkImageVisibility = imageUrlEmpty ? View.GONE : View.VISIBLE;

            // The title is read only for a new data object or a full rebind; property 66 alone
            // does not reread it.
            if ((dirtyFlags & 0x108L) != 0 && data != null)
            {
                hashCode = data.getTitle();
            }
        }

        if ((dirtyFlags & 0x110L) != 0)
        {
            // A null focus flag counts as unfocused.
            boolean focused = isFocus != null ? isFocus.get() : false;
            if ((dirtyFlags & 0x110L) != 0)
            {
                dirtyFlags |= focused ? (0x400L | 0x1000L) : (0x200L | 0x800L);
            }
            // 获焦时显示mImage2，否则显示mImage1
            normalVisibility = focused ? View.GONE : View.VISIBLE;
            focusVisibility = focused ? View.VISIBLE : View.GONE;
        }

        ColorStateList stateGet = null;
        // 0x166 joins the three style-field masks. Each also reruns on a new style (0x40) or a
        // full rebind, which moves its registration to the new style's field.
        if ((dirtyFlags & 0x166L) != 0)
        {
            if ((dirtyFlags & 0x142L) != 0)
            {
                ObservableField textColor =
                        tagRadius != null ? tagRadius.textColor : null; // CssColorStateList
                updateRegistration(1, textColor);
                stateGet = textColor != null ? (ColorStateList) textColor.get() : null;
            }

            if ((dirtyFlags & 0x144L) != 0)
            {
                ObservableField titleGet =
                        tagRadius != null ? tagRadius.imageUrl : null; // CssObservableField<String>
                updateRegistration(2, titleGet);
                // This value, held in title, is passed to ViewBindings.loadImage for networkImage;
                // it is not used as text.
                title = titleGet != null ? (String) titleGet.get() : null;
            }
            if ((dirtyFlags & 0x160L) != 0)
            {
                ObservableField imageTwofield =
                        tagRadius != null ? tagRadius.background : null; // CssNetworkDrawable
                updateRegistration(5, imageTwofield);
                // A null background field gives a null drawable, which clears imageTwo below.
                backgroundStateGet = imageTwofield != null ? (Drawable) imageTwofield.get() : null;
            }
        }

        if ((dirtyFlags & 0x110L) != 0)
        {
            this.imageOne.setVisibility(normalVisibility);
            this.imageTwo.setVisibility(focusVisibility);
        }
        if ((dirtyFlags & 0x101L) != 0)
        {
            ViewBindings.setWidth(this.imageOne, indexVisibility);
            ViewBindings.setWidth(this.imageTwo, indexVisibility);
            ViewBindings.setWidth(this.mboundView0, indexGetNotNullValue);
        }
        if ((dirtyFlags & 0x160L) != 0)
        {
            ImageViewBindingAdapter.setImageDrawable(
                    this.imageTwo,
                    backgroundStateGet
            );
        }
        if ((dirtyFlags & 0x144L) != 0)
        {
            ViewBindings.loadImage(
                    this.networkImage,
                    title
            );

        }
        if ((dirtyFlags & 0x188L) != 0)
        {
            // Visibility here depends on data's image URL, while the image shown comes from the
            // style field loaded above.
            this.networkImage.setVisibility(networkImageVisibility);
        }
        if ((dirtyFlags & 0x108L) != 0)
        {
            // Text comes from data.getTitle(); with null data, null is passed.
            TextViewBindingAdapter.setText(
                    this.title,
                    hashCode
            );
        }
        if ((dirtyFlags & 0x142L) != 0)
        {
            this.title.setTextColor(
                    stateGet
            );
        }
    }

    /**
     * fieldId 0 means the whole object changed. 66 is the only property id handled, and it sets
     * 0x80, which refreshes only networkImage's visibility.
     */
    private boolean onChangeCardData(ButtonData buttonData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }

        else if (fieldId == 66) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }

        return false;
    }

    /**
     * Bit 0x20 rereads the style background into imageTwo.
     */
    private boolean onChangeBackground(CssNetworkDrawable cssNetworkDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 reloads networkImage from the style's image URL.
     */
    private boolean onChangeTitle(CssObservableField<String> ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 reapplies the title's text colour.
     */
    private boolean onChangeTextColor(CssColorStateList ObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 reruns the focus block, which swaps the visibility of imageOne and imageTwo.
     */
    private boolean onChangeFocused(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1 recomputes both image widths and the root width from the new index.
     */
    private boolean onChangeIndex(ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
