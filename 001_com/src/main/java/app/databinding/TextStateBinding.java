/*
 * Binds two ObservableBoolean flags and an ImageCard model to icons, text colours and visibility
 * on an AutoConstraintLayout root. Setters and observable callbacks only OR bits into mDirtyFlags
 * and request a rebind. executeBindings then takes and clears the bits under the lock and updates
 * only the views whose mask matches. Bit 0x1 tracks the flag stored in secondFlag, 0x2 the one in
 * firstFlag, 0x4 the model's cover drawable, 0x8 the model and 0x10 a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class TextStateBinding extends TitleTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * text_five gets slot 8 and text_three slot 9; mapBindings fills slots 0 to 7 from the
     * layout's binding tags, with slot 0 being the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_five, 8);
        sViewsWithIds.put(R.id.text_three, 9);
    }
    // views
    @NonNull
    private final AutoConstraintLayout mLayout;

    public TextStateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TextStateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields: 0 and 1 for the flags, and 2 for the model's cover
        // drawable, matching the cases of onFieldChange.
        super(bindingComponent, root, 3
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            );
        // Clears the binding tags mapBindings read; setRootTag below then attaches this binding to
        // the root.
        this.iconLeft.setTag(null);
        this.iconRight.setTag(null);
        // The root is kept here because the parent constructor takes no root layout; the
        // full-refresh step styles it.
        this.mLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mLayout.setTag(null);
        this.textOne.setTag(null);
        this.textTwo.setTag(null);
        this.textFour.setTag(null);
        this.textSix.setTag(null);
        this.textSeven.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs. 0x10 alone matches every mask in executeBindings, so the next
        // pass refreshes all views, including the round background that no other bit triggers.
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id is the one the matching setter passes to notifyPropertyChanged. A value of the
        // wrong type throws ClassCastException at the cast; an unknown id returns false and
        // changes nothing.
        if (50 == variableId) {
            setFirstFlag((androidx.databinding.ObservableBoolean) variable);
        }
        else if (18 == variableId) {
            setActionModel((app.cardstyle.ImageCard) variable);
        }
        else if (71 == variableId) {
            setSecondFlag((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstFlag(@Nullable androidx.databinding.ObservableBoolean FirstFlag) {
        // Moves the observer of local field 0 to this flag so its changes reach onChangeSelected.
        // The flag itself is stored in the secondFlag field, which the 0x11 block of
        // executeBindings reads.
        updateRegistration(0, FirstFlag);
        this.secondFlag = FirstFlag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setSecondFlag(@Nullable androidx.databinding.ObservableBoolean SecondFlag) {
        // Same pattern on local field 1: the flag is stored in the firstFlag field, bit 0x2 is
        // set, and later changes arrive through onChangeEnabled.
        updateRegistration(1, SecondFlag);
        this.firstFlag = SecondFlag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }
    /**
     * The model itself is not observed, only its coverDrawable once executeBindings registers it;
     * bit 0x8 reruns that registration and the iconLeft update.
     */
    public void setActionModel(@Nullable app.cardstyle.ImageCard ActionModel) {
        this.textViewModel = ActionModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSelected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeDrawable((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelected(androidx.databinding.ObservableBoolean SecondFlag, int fieldId) {
        // Only fieldId 0, which ObservableBoolean reports on set, marks the bit; any other id
        // returns false. onChangeEnabled follows the same rule for bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean FirstFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDrawable(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Drawable, int fieldId) {
        // Bit 0x4 falls under only the 0x1c mask, so a drawable change refreshes iconLeft alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear in one locked step, so a setter running during this pass sets fresh
        // bits that the next pass handles instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int textFourColorFlag = 0;
        float ivRightAlpha = 0f;
        int textTwoColorFlag = 0;
        int ivLeftVisible = 0;
        int textSevenColorFlag = 0;
        int textSixColorFlag = 0;
        int textOneColorFlag = 0;
        androidx.databinding.ObservableBoolean secondFlag = this.secondFlag;
        androidx.databinding.ObservableField<?> drawable = null;
        boolean secondFlagGet = false;
        android.graphics.drawable.Drawable ImageCardTextViewModelSecondImageUriGetDrawable = null;
        app.cardstyle.ImageCard actionModel = this.textViewModel;
        androidx.databinding.ObservableBoolean firstFlag = this.firstFlag;
        boolean firstFlagGet = false;

        // Mask 0x11: the flag in secondFlag changed, or a full refresh; a null flag reads as
        // false. Example: flag true gives text_selected on text one, two, four, six and seven and
        // iconRight alpha 1.0; false gives text_normal and 0.6.
        if ((dirtyFlags & 0x11L) != 0) {
            if (secondFlag != null) {
                // read secondFlag.get()
                secondFlagGet = secondFlag.get();
            }
            if((dirtyFlags & 0x11L) != 0) {
                if(secondFlagGet) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                }
            }
            textFourColorFlag = androidx.databinding.ViewDataBinding.getColorFromResource(textFour, secondFlagGet ? R.color.text_selected : R.color.text_normal);
            textTwoColorFlag = androidx.databinding.ViewDataBinding.getColorFromResource(textTwo, secondFlagGet ? R.color.text_selected : R.color.text_normal);
            textSevenColorFlag = ((secondFlagGet) ? (androidx.databinding.ViewDataBinding.getColorFromResource(textSeven, R.color.text_selected)) : (androidx.databinding.ViewDataBinding.getColorFromResource(textSeven, R.color.text_normal)));
            textSixColorFlag = ((secondFlagGet) ? (androidx.databinding.ViewDataBinding.getColorFromResource(textSix, R.color.text_selected)) : (androidx.databinding.ViewDataBinding.getColorFromResource(textSix, R.color.text_normal)));
            textOneColorFlag = androidx.databinding.ViewDataBinding.getColorFromResource(textOne, secondFlagGet ? R.color.text_selected : R.color.text_normal);
            ivRightAlpha = (secondFlagGet) ? 1.0f : 0.6f;
        }

        // Mask 0x1c: a drawable change, a new model or a full refresh. With no model or no
        // drawable value, iconLeft is given a null drawable.
        if ((dirtyFlags & 0x1cL) != 0) {


                if (actionModel != null) {
                    // read actionModel.coverDrawable
                    drawable = actionModel.coverDrawable;
                }
                // Re-registers local field 2 on each such pass against the current model's
                // coverDrawable, or against null when there is no model. Later changes of that
                // field then arrive through onChangeDrawable.
                updateRegistration(2, drawable);


                if (drawable != null) {
                    // read actionModel.coverDrawable.get()
                    ImageCardTextViewModelSecondImageUriGetDrawable = (android.graphics.drawable.Drawable) drawable.get();
                }
        }
        // Mask 0x12: the flag in firstFlag changed, or a full refresh; null reads as false.
        if ((dirtyFlags & 0x12L) != 0) {
            if (firstFlag != null) {
                // read firstFlag.get()
                firstFlagGet = firstFlag.get();
            }

            if((dirtyFlags & 0x12L) != 0) {
                if(firstFlagGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // VISIBLE when true, GONE when false; applied to iconRight and textSeven below.
            ivLeftVisible = ((firstFlagGet) ? (View.VISIBLE) : (View.GONE));
        }

        // Writes use the same masks as the reads, so each pass touches only views whose inputs
        // changed. Example: setActionModel alone leaves 0x8, which matches only 0x1c, so only
        // iconLeft changes.
        if ((dirtyFlags & 0x1cL) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.iconLeft, ImageCardTextViewModelSecondImageUriGetDrawable);
        }

        if ((dirtyFlags & 0x11L) != 0) {

            if (getBuildSdkInt() >= 11) this.iconRight.setAlpha(ivRightAlpha);
            this.textOne.setTextColor(textOneColorFlag);
            this.textTwo.setTextColor(textTwoColorFlag);
            this.textFour.setTextColor(textFourColorFlag);
            this.textSix.setTextColor(textSixColorFlag);
            this.textSeven.setTextColor(textSevenColorFlag);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // iconRight takes its alpha from one flag and its visibility from the other, so a
            // change of either leaves the other property as it was.
            this.iconRight.setVisibility(ivLeftVisible);
            this.textSeven.setVisibility(ivLeftVisible);
        }
        if ((dirtyFlags & 0x10L) != 0) {

                // Runs only on bit 0x10, which only invalidateAll sets; its colour and radius come
                // from resources that no setter changes.
                ViewBindings.setRoundBackground(mLayout, androidx.databinding.ViewDataBinding.getColorFromResource(mLayout, R.color.layout_background), mLayout.getResources().getInteger(R.integer.round_radius), 0f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
