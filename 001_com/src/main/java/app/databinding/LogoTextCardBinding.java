/*
 * Binds a logo-and-text card to three inputs: a LogoTextViewInfo supplying the main text, an
 * ObservableBoolean controlling one image's visibility, and a TextStyleBase view model supplying
 * two image URLs, a text colour and an icon drawable. Each setter marks its own dirty bit and
 * requests a rebind. The boolean and the four observable fields read from the view model are
 * registered in slots 0 to 4, and their change callbacks mark further bits. executeBindings
 * snapshots the bits, reads only the values whose bits are set, and then writes each value to its
 * views. For example, a text-colour change alone touches only the two text views.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class LogoTextCardBinding extends LogoGuidelineBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 9 to 12 are found by id. Slots 0 to 8 have no entry here and come from the views'
     * binding tags, which the constructor clears afterwards.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_background, 9);
        sViewsWithIds.put(R.id.light_anim_view, 10);
        sViewsWithIds.put(R.id.first_guideline, 11);
        sViewsWithIds.put(R.id.second_guideline, 12);
    }

    /**
     * Slot 0 is not passed to the parent constructor, so its view is kept here.
     */
    private final AutoConstraintLayout rootLayout;
    /**
     * Dirty bits: 0x1 imageUrl, 0x2 textColor, 0x4 secondImageUrl, 0x8 the selected boolean, 0x10
     * iconDrawable, 0x20 logo info replaced, 0x40 view model replaced, 0x80 full rebind. The five
     * lowest bits match slots 0 to 4 in onFieldChange. Starting at -1 leaves everything pending.
     */
    private long mDirtyFlags = -1L;

    public LogoTextCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13
                , sIncludes, sViewsWithIds));
    }
    private LogoTextCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
            ) {
        // Five observable slots, numbered 0 to 4 in both updateRegistration and onFieldChange.
        super(bindingComponent, root, 5
                , ((TVCompatImageView) bindings[9])
                , ((TVCompatImageView) bindings[2])
                , ((NetworkImageView) bindings[5])
                , ((NetworkImageView) bindings[3])
                , ((TVCompatTextView) bindings[7])
                , ((Guideline) bindings[11])
                , ((Guideline) bindings[12])
                , ((LightAnimView) bindings[10])
                , ((NetworkImageView) bindings[4])
                , ((NetworkImageView) bindings[1])
                , ((TVCompatTextView) bindings[6])
                , ((TVCompatImageView) bindings[8])
                );
        this.bottomImage.setTag(null);
        this.posterImage.setTag(null);
        this.backgroundImage.setTag(null);
        this.titleText.setTag(null);
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = ((AutoConstraintLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.badgeImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable ids: 21 is the logo info, 83 the selected boolean and 18 the view model; any
        // other id returns false.
        if (21 == variableId) {
            setLogoInfo((LogoTextViewInfo) variable);
        }
        else if (83 == variableId) {
            setSelected((ObservableBoolean) variable);
        }
        else if (18 == variableId) {
            setViewModel((TextStyleBase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    @Override
    public void setLogoInfo(LogoTextViewInfo logoInfo) {
        // The logo info is never registered for change callbacks. Edits made to it after this call
        // reach the views only when it is set again or everything is invalidated.
        this.logoInfo = logoInfo;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setViewModel(TextStyleBase viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setSelected(ObservableBoolean selected) {
        // Registering first points slot 3 at the new boolean, or drops the listener for null,
        // before the next pass reads it. The value is kept in the field named visible.
        updateRegistration(3, selected);
        this.visible = selected;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LogoTextViewInfo logoInfo = this.logoInfo;
        String logoInfoGetMainText = null;
        boolean selectedGetBooleanJavaLangBooleanFalse = false;
        ObservableBoolean selected = this.visible;
        int viewModelIsHidden = 0;
        TextStyleBase viewModel = this.viewModel;
        ObservableField viewModelSecondImageUrl = null;
        String viewModelIiconTextGetJavaLangString = null;
        ObservableField viewModelTextColor = null;
        ColorStateList viewModelIiconTextColorGetAndroidContentResColorStateListNull = null;
        ObservableField viewModelIconDrawable = null;
        Drawable viewModelIiconDrawableGetAndroidGraphicsDrawableDrawableNull1 = null;
        ObservableField viewModelImageUrl = null;
        String viewModelIiconTextGetJavaLangString2 = null;

        // 0xa0 is the logo-info bit plus the full-rebind bit; with no logo info the main text
        // stays null.
        if ((dirtyFlags & 0xa0L) != 0) {
                if(logoInfo != null) {
                    // read logoInfo.mainText
                    logoInfoGetMainText = logoInfo.getMainText();
                }
        }
        // 0x88 is the selected bit plus the full-rebind bit. True yields VISIBLE for the badge
        // image; false, or a null boolean that leaves the default false, yields GONE.
        if ((dirtyFlags & 0x88L) != 0) {
                if(selected != null) {
                    // read selected.get()
                    selectedGetBooleanJavaLangBooleanFalse = selected.get();
                }
            if((dirtyFlags & 0x88L) != 0) {
                if(selectedGetBooleanJavaLangBooleanFalse) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read selected.get() ? View.VISIBLE : View.GONE
                viewModelIsHidden = ((selectedGetBooleanJavaLangBooleanFalse) ? View.VISIBLE : View.GONE);
        }
        // 0xd7 gathers every bit that needs a view-model value: the four field bits, the model bit
        // and the full-rebind bit. Each inner block narrows this to its own field plus those two
        // shared bits, for example 0xc1 for imageUrl.
        if ((dirtyFlags & 0xd7L) != 0) {
                if((dirtyFlags & 0xc1L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.imageUrl
                        viewModelImageUrl = viewModel.imageUrl;
                    }
                    // Each updateRegistration in this block points one slot at the current model's
                    // field, or clears the slot when the model is null, so a replaced model's old
                    // fields stop feeding the views.
                    updateRegistration(0, viewModelImageUrl);


                    if(viewModelImageUrl != null) {
                        // read viewModel.imageUrl.get()
                        viewModelIiconTextGetJavaLangString2 = (String) viewModelImageUrl.get();
                    }
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.textColor
                        viewModelTextColor = viewModel.textColor;
                    }
                    updateRegistration(1, viewModelTextColor);


                    if(viewModelTextColor != null) {
                        // read viewModel.textColor.get()
                        viewModelIiconTextColorGetAndroidContentResColorStateListNull = (ColorStateList) viewModelTextColor.get();
                    }
                }
                if((dirtyFlags & 0xc4L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.secondImageUrl
                        viewModelSecondImageUrl = viewModel.secondImageUrl;
                    }
                    updateRegistration(2, viewModelSecondImageUrl);


                    if(viewModelSecondImageUrl != null) {
                        // read viewModel.secondImageUrl.get()
                        viewModelIiconTextGetJavaLangString = (String) viewModelSecondImageUrl.get();
                    }
                }
                // 0xd0 leaves out the three lower field bits, so an imageUrl, colour or second-URL
                // change never re-reads the icon.
                if ((dirtyFlags & 0xd0L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.iconDrawable
                        viewModelIconDrawable = viewModel.iconDrawable;
                    }
                    updateRegistration(4, viewModelIconDrawable);


                    if(viewModelIconDrawable != null) {
                        // read viewModel.iconDrawable.get()
                        viewModelIiconDrawableGetAndroidGraphicsDrawableDrawableNull1 = (Drawable) viewModelIconDrawable.get();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xd0L) != 0) {
            // A null drawable, coming from a null model or field, clears the bottom image.
            ImageViewBindingAdapter.setImageDrawable(this.bottomImage, viewModelIiconDrawableGetAndroidGraphicsDrawableDrawableNull1);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The same image URL goes to both the poster and the background view.
            ViewBindings.loadImage(this.posterImage, viewModelIiconTextGetJavaLangString2);
            ViewBindings.loadImage(this.backgroundImage, viewModelIiconTextGetJavaLangString2);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // Both text views show the logo info's main text.
            TextViewBindingAdapter.setText(this.titleText, logoInfoGetMainText);
            TextViewBindingAdapter.setText(this.subtitleText, logoInfoGetMainText);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.titleText.setTextColor(viewModelIiconTextColorGetAndroidContentResColorStateListNull);
            this.subtitleText.setTextColor(viewModelIiconTextColorGetAndroidContentResColorStateListNull);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // The left and right images share the second image URL.
            ViewBindings.loadImage(this.leftImage, viewModelIiconTextGetJavaLangString);
            ViewBindings.loadImage(this.rightImage, viewModelIiconTextGetJavaLangString);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // Passes the VISIBLE or GONE value chosen from the selected boolean to
            // ViewBindings.setVisibility.
            ViewBindings.setVisibility(this.badgeImage, viewModelIsHidden);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces all bits with 0x80. Every mask in executeBindings includes 0x80, so the
            // next pass redoes each read and each write.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow updateRegistration: 0 imageUrl, 1 textColor, 2 secondImageUrl, 3 selected,
        // 4 iconDrawable. Each handler sets the matching bit and returns true only for field id 0,
        // which stands for a change to the whole observable.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleText((CssObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTextColor((CssColorStateList) object, fieldId);
            case 2 :
                return onChangeSubtitleText((CssObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeSelected((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeIconDrawable((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleText(CssObservableField<java.lang.String> TitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextColor(CssColorStateList TextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleText(CssObservableField<java.lang.String> SubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelected(ObservableBoolean Selected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconDrawable(CssNetworkDrawable IconDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
}
