/*
 * Binds a single-title card to four inputs. An ObservableInt sets view widths, a ButtonData
 * supplies the title text, and an ObservableBoolean chooses which of two stacked images shows. A
 * TextStyleBase view model supplies two image URLs, a text colour and an icon drawable. The int,
 * the ButtonData, the boolean and the model's four observable fields are registered in slots 0 to
 * 6, so their changes reach onFieldChange. Setters and change callbacks only set dirty bits and
 * request a rebind; executeBindings later reads the values for the set bits and writes them to the
 * views.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import model.ButtonData;
import app.ui.ViewBindings;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class SingleTitleImageBinding extends NetworkImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * With no id table, mapBindings finds all six slots through their binding tags, which the
     * constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final AutoConstraintLayout rootLayout;
    /**
     * Dirty bits: 0x1 page index, 0x2 imageUrl, 0x4 textColor, 0x8 secondImageUrl, 0x10
     * ButtonData, 0x20 selected boolean, 0x40 iconDrawable, 0x80 view model replaced, 0x100 full
     * rebind.
     */
    private long mDirtyFlags = -1L;

    public SingleTitleImageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6
                , sIncludes, sViewsWithIds));
    }
    private SingleTitleImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
            ) {
        // Seven observable slots, 0 to 6. Slot 4 holds the ButtonData object itself rather than
        // one of its fields.
        super(bindingComponent, root, 7
                , ((TVCompatImageView) bindings[1])
                , ((TVCompatImageView) bindings[2])
                , ((NetworkImageView) bindings[4])
                , ((NetworkImageView) bindings[3])
                , ((TVCompatTextView) bindings[5])
                );
        this.imageTop.setTag(null);
        this.imageBottom.setTag(null);
        this.posterImage.setTag(null);
        this.backgroundImage.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = ((AutoConstraintLayout) bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 110, 21, 35 and 18 select the page index, the ButtonData, the selected boolean and
        // the view model; any other id returns false.
        if (110 == variableId) {
            setPageIndex((ObservableInt) variable);
        }
        else if (21 == variableId) {
            setNetworkInfo((ButtonData) variable);
        }
        else if (35 == variableId) {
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
    public void setNetworkInfo(ButtonData networkInfo) {
        // The ButtonData is registered as an observable, so its own change notifications reach
        // onChangeItemModel.
        updateRegistration(4, networkInfo);
        this.networkInfo = networkInfo;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setPageIndex(ObservableInt pageIndex) {
        // Registering before the store points slot 0 at the new int and stops listening to the old
        // one.
        updateRegistration(0, pageIndex);
        this.pageIndex = pageIndex;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    public void setViewModel(TextStyleBase viewModel) {
        // The model itself is not registered; only its fields are, and that happens during
        // executeBindings.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setSelected(ObservableBoolean selected) {
        updateRegistration(5, selected);
        this.selected = selected;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int pageIndexGetWidth = 0;
        int roidX40 = 0;
        ObservableInt pageIndex = this.pageIndex;
        ButtonData networkInfo = this.networkInfo;
        boolean selectedGetBooleanJavaLangBooleanFalse = false;
        ObservableBoolean selected = this.selected;
        int viewModelIsHidden = 0;
        int viewModelIsHiddenViewGONEViewVISIBLE = 0;
        TextStyleBase viewModel = this.viewModel;
        ObservableField viewModelImageUrl = null;
        String viewModelIiconTextGetJavaLangString = null;
        ObservableField viewModelSecondImageUrl = null;
        String viewModelSecondImageUrlGet = null;
        ObservableField viewModelIconDrawable = null;
        Drawable viewModelIiconDrawableGetAndroidGraphicsDrawableDrawableNull = null;
        String networkInfoGetText = null;
        ObservableField viewModelTextColor = null;
        ColorStateList viewModelIiconTextColorGetAndroidContentResColorStateListNull = null;

        // 0x101 is the page-index bit plus the full-rebind bit. A null ObservableInt leaves the
        // width at 0.
        if ((dirtyFlags & 0x101L) != 0) {
                if(pageIndex != null) {
                    // read pageIndex.get()
                    pageIndexGetWidth = pageIndex.get();
                }
                // The stacked images get the value plus 40 and the root layout gets the value
                // unchanged. For example, 200 gives 240 for both images and 200 for the root; a
                // null index gives 40 and 0.
                roidX40 = pageIndexGetWidth + 40;
        }
        // 0x110 is the ButtonData bit plus the full-rebind bit; a null ButtonData leaves the title
        // null.
        if (((dirtyFlags & 0x110L) != 0)) {
                if(networkInfo != null) {
                    // read networkInfo.text
                    networkInfoGetText = networkInfo.getText();
                }
        }
        // True gives imageTop GONE and imageBottom VISIBLE. False, or a null boolean, gives the
        // reverse, so exactly one of the two images is shown.
        if ((dirtyFlags & 0x120L) != 0) {
                if(selected != null) {
                    // read selected.get()
                    selectedGetBooleanJavaLangBooleanFalse = selected.get();
                }
            if((dirtyFlags & 0x120L) != 0) {
                if(selectedGetBooleanJavaLangBooleanFalse) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }


                // read selected.get() ? View.GONE : View.VISIBLE
                viewModelIsHiddenViewGONEViewVISIBLE = ((selectedGetBooleanJavaLangBooleanFalse) ? View.GONE : View.VISIBLE);
                // read selected.get() ? View.VISIBLE : View.GONE
                viewModelIsHidden = ((selectedGetBooleanJavaLangBooleanFalse) ? View.VISIBLE : View.GONE);
        }
        // 0x1ce joins the four view-model field bits with the model and full-rebind bits. Inner
        // masks such as 0x182 narrow it to one field.
        if ((dirtyFlags & 0x1ceL) != 0) {
                if((dirtyFlags & 0x182L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.imageUrl
                        viewModelImageUrl = viewModel.imageUrl;
                    }
                    // Points slot 1 at the current model's imageUrl, or clears the slot when the
                    // model is null, so a replaced model's field stops triggering rebinds.
                    updateRegistration(1, viewModelImageUrl);


                    if(viewModelImageUrl != null) {
                        // read viewModel.imageUrl.get()
                        viewModelIiconTextGetJavaLangString = (String) viewModelImageUrl.get();
                    }
                }
                if((dirtyFlags & 0x184L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.textColor
                        viewModelTextColor = viewModel.textColor;
                    }
                    updateRegistration(2, viewModelTextColor);


                    if(viewModelTextColor != null) {
                        // read viewModel.textColor.get()
                        viewModelIiconTextColorGetAndroidContentResColorStateListNull = (ColorStateList) viewModelTextColor.get();
                    }
                }
                if((dirtyFlags & 0x188L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.secondImageUrl
                        viewModelSecondImageUrl = viewModel.secondImageUrl;
                    }
                    updateRegistration(3, viewModelSecondImageUrl);


                    if(viewModelSecondImageUrl != null) {
                        // read viewModel.secondImageUrl.get()
                        viewModelSecondImageUrlGet = (String) viewModelSecondImageUrl.get();
                    }
                }
                // 0x1c0 excludes the other field bits, so the icon is re-read only for its own
                // change, a new model or a full rebind.
                if ((dirtyFlags & 0x1c0L) != 0) {
                    if(viewModel != null) {
                        // read viewModel.iconDrawable
                        viewModelIconDrawable = viewModel.iconDrawable;
                    }
                    updateRegistration(6, viewModelIconDrawable);


                    if(viewModelIconDrawable != null) {
                        // read viewModel.iconDrawable.get()
                        viewModelIiconDrawableGetAndroidGraphicsDrawableDrawableNull = (Drawable) viewModelIconDrawable.get();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x120L) != 0) {
            // Visibility is applied first, then widths, then the drawable; imageBottom receives
            // all three when their bits are set.
            this.imageTop.setVisibility(viewModelIsHiddenViewGONEViewVISIBLE);
            this.imageBottom.setVisibility(viewModelIsHidden);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            // The widths computed above go to ViewBindings.setWidth.
            ViewBindings.setWidth(this.imageTop, roidX40);
            ViewBindings.setWidth(this.imageBottom, roidX40);
            ViewBindings.setWidth(this.rootLayout, pageIndexGetWidth);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            // A null drawable, coming from a null model or field, clears imageBottom.
            ImageViewBindingAdapter.setImageDrawable(this.imageBottom, viewModelIiconDrawableGetAndroidGraphicsDrawableDrawableNull);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // The poster uses imageUrl, while the background below uses secondImageUrl.
            ViewBindings.loadImage(this.posterImage, viewModelIiconTextGetJavaLangString);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            ViewBindings.loadImage(this.backgroundImage, viewModelSecondImageUrlGet);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, networkInfoGetText);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.titleText.setTextColor(viewModelIiconTextColorGetAndroidContentResColorStateListNull);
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
            // Every mask in executeBindings includes 0x100, so this single bit makes the next pass
            // redo all reads and writes.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow updateRegistration: 0 page index, 1 imageUrl, 2 textColor, 3
        // secondImageUrl, 4 ButtonData, 5 selected, 6 iconDrawable. The bit each handler sets
        // matches its slot.
        switch (localFieldId) {
            case 0 :
                return onChangeIndex((ObservableInt) object, fieldId);
            case 1 :
                return onChangeTitleText((CssObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTextColor((CssColorStateList) object, fieldId);
            case 3 :
                return onChangeSubtitleText((CssObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeItemModel((ButtonData) object, fieldId);
            case 5 :
                return onChangeSelected((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeIconDrawable((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleText(CssObservableField<java.lang.String> TitleText, int fieldId) {
        // Field id 0 stands for a change to the whole observable; other ids return false and cause
        // no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIndex(ObservableInt Index, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleText(CssObservableField<java.lang.String> SubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextColor(CssColorStateList TextColor, int fieldId) {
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
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconDrawable(CssNetworkDrawable IconDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemModel(ButtonData ItemModel, int fieldId) {
        // A ButtonData notification about a single property arrives with a non-zero field id and
        // is ignored here, so such a change does not refresh the title.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
}
