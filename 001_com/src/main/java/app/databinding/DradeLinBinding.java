/*
 * Binds a five-view card layout to four observable boolean flags and an image-card view model, and
 * uses them to toggle view visibility, swap a selected or unselected icon and show a cover image.
 * Each setter stores its value in an inherited field, registers it for change callbacks where it
 * is observable, sets one bit in dirtyFlags and requests a rebind; onFieldChange sets the same
 * bits when a registered observable changes. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose mask overlaps them. Bit 0x40, set by
 * invalidateAll, is part of every mask, so a full invalidation refreshes all views.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.ImageCard;
import androidx.appcompat.content.res.AppCompatResources;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

/**
 * ClassName DradeLinBinding
 */
public class DradeLinBinding extends FlagImageBinding {

    /**
     * Both are null, so mapBindings gets no included layouts and no id-to-slot table, and the five
     * array slots come only from the layout's own binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray SPARSE_INDICES = null;
    private final TVCompatImageView iconView2;
    /**
     * Bits: 0x1 isChecked, 0x2 isPlaying, 0x4 isSelected, 0x8 isLocked, 0x10 cover drawable field,
     * 0x20 view model and 0x40 full invalidation. The start value -1 is replaced by 0x40 when the
     * constructor calls invalidateAll. Higher bits are only ever set on the local copy inside
     * executeBindings.
     */
    private long dirtyFlags = -1;

    /**
     * Constructor of DradeLinBinding .
     *
     * @param bindingComponent DataBindingComponent
     * @param root root
     **/
    public DradeLinBinding(DataBindingComponent bindingComponent,
        View root) {
        // Builds a five-slot view array from root and hands it to the private constructor, which
        // picks the views out by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root,
            5, INCLUDES, SPARSE_INDICES));
    }

    private DradeLinBinding(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // The 5 passed here is the count of observed slots: 0 to 3 for the flags and 4 for the
        // cover drawable field.
        super(bindingComponent, root, 5,
            (TVCompatImageView) bindings[2],
            (AutoFrameLayout) bindings[0],
            (TVCompatTextView) bindings[4],
            (NetworkImageView) bindings[1]
        );
        // Clearing each view's tag removes the binding marker left there by the layout.
        this.iconView.setTag(null);
        // Slot 3 is held here as iconView2, which shows the selected or unselected icon and
        // follows isPlaying for visibility.
        this.iconView2 = (TVCompatImageView) bindings[3];
        this.iconView2.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        // Marks everything dirty (0x40) so the first executeBindings pass writes every view.
        invalidateAll();
    }

    /**
     * Reached from onFieldChange for slot 4. fieldId 0 means the whole observable changed, so
     * cover bit 0x10 is dirtied and true is returned to schedule a rebind; any other property id
     * is ignored.
     */
    private boolean onChangeDrawable(CssNetworkDrawable Drawable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for slot 2 (isSelected): it dirties bit 0x4, which drives iconView visibility
     * and the icon drawable.
     */
    private boolean onChangeFlagFour(ObservableBoolean flagFour, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 (isChecked), bit 0x1: drives imageView visibility and feeds the title check.
     */
    private boolean onChangeFlagOne(ObservableBoolean flagOne, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 (isPlaying), bit 0x2: drives iconView2 visibility.
     */
    private boolean onChangeFlagTwo(ObservableBoolean flagTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 (isLocked), bit 0x8: drives title visibility only.
     */
    private boolean onChangeFlagEight(ObservableBoolean flagEight, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids are the same ones each setter passes to notifyPropertyChanged. An unknown id returns
        // false and stores nothing, and a value of the wrong type throws ClassCastException at the
        // cast.
        if (58 == variableId) {
            setIsChecked((ObservableBoolean) variable);
        } else if (59 == variableId) {
            setIsPlaying((ObservableBoolean) variable);
        } else if (35 == variableId) {
            setIsSelected((ObservableBoolean) variable);
        } else if (18 == variableId) {
            setViewModel((ImageCard) variable);
        } else if (60 == variableId) {
            setIsLocked((ObservableBoolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The model itself is not registered; only its coverDrawable field is observed, and that
     * registration happens in executeBindings. Bit 0x20 is inside the cover mask 0x70, so a new
     * model refreshes the cover image.
     */
    public void setViewModel(ImageCard viewModel) {
        this.actionHandler = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setIsSelected(ObservableBoolean isSelected) {
        // Registering in slot 2 moves the change listener from any earlier isSelected object to
        // this one. Passing null unregisters it, and executeBindings then treats the flag as
        // false.
        updateRegistration(2, isSelected);
        this.enabledFlag = isSelected;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public void setIsChecked(ObservableBoolean isChecked) {
        updateRegistration(0, isChecked);
        this.focusFlag = isChecked;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    public void setIsPlaying(ObservableBoolean isPlaying) {
        updateRegistration(1, isPlaying);
        this.pressedFlag = isPlaying;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    public void setIsLocked(ObservableBoolean isLocked) {
        updateRegistration(3, isLocked);
        // isLocked is stored as selectedFlag and dirties 0x8, which lies only in the title mask
        // 0x49.
        this.selectedFlag = isLocked;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal;
        synchronized (this) {
            // Copying and clearing under the lock means a setter or callback arriving while views
            // are written sets fresh bits and causes another pass, so the change is not lost.
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }
        ObservableBoolean flagOne = this.focusFlag;
        ObservableBoolean flagTwo = this.pressedFlag;
        ObservableBoolean flagFour = this.enabledFlag;
        ImageCard viewModel = this.actionHandler;
        ObservableBoolean flagEight = this.selectedFlag;
        // Each mask pairs a flag bit with 0x40. For example, after only setIsChecked the local
        // flags are 0x1, so 0x41 matches here while 0x42 and 0x44 do not, and those views keep
        // their state.
        long _1_flags = dirtyFlagsLocal & 0x41L;
        int titleTextVisibility = View.INVISIBLE;
        boolean flagOneValue;
        int imageViewVisibility;
        if (_1_flags != 0) {
            // A null observable reads as false, so imageView stays visible.
            if (flagOne != null) {
                flagOneValue = flagOne.get();
            } else {
                flagOneValue = false;
            }
            if (_1_flags != 0) {
                if (flagOneValue) {
                    dirtyFlagsLocal |= 0x40000L;
                } else {
                    dirtyFlagsLocal |= 0x20000L;
                }
            }
            // imageView is hidden with INVISIBLE, keeping its space, while flagOne is true.
            imageViewVisibility = flagOneValue ? View.INVISIBLE : View.VISIBLE;
        } else {
            imageViewVisibility = View.VISIBLE;
            flagOneValue = false;
        }
        long _2_flags = dirtyFlagsLocal & 0x42L;
        int iconView2Visibility;
        if (_2_flags != 0) {
            boolean flagTwoValue;
            if (flagTwo != null) {
                flagTwoValue = flagTwo.get();
            } else {
                flagTwoValue = false;
            }
            if (_2_flags != 0) {
                if (flagTwoValue) {
                    dirtyFlagsLocal |= 0x100L;
                } else {
                    dirtyFlagsLocal |= 0x80L;
                }
            }
            // iconView2 is taken out of layout (GONE) when flagTwo is false, unlike the other
            // views, which use INVISIBLE.
            iconView2Visibility = flagTwoValue ? View.VISIBLE : View.GONE;
        } else {
            iconView2Visibility = View.VISIBLE;
        }
        long _4_flags = dirtyFlagsLocal & 0x44L;
        Drawable coverDrawable = null;
        Drawable iconDrawable;
        int iconViewVisibility;
        if (_4_flags != 0) {
            boolean flagFourValue;
            if (flagFour != null) {
                flagFourValue = flagFour.get();
            } else {
                flagFourValue = false;
            }
            if (_4_flags != 0) {
                if (flagFourValue) {
                    dirtyFlagsLocal |= 0x400L | 0x1000L;
                } else {
                    dirtyFlagsLocal |= 0x200L | 0x800L;
                }
            }
            // iconView shows only while flagFour is true, and the same flag picks icon_selected or
            // icon_unselected for iconView2's drawable.
            iconViewVisibility = flagFourValue ? View.VISIBLE : View.INVISIBLE;
            Context context;
            int drawableRes;
            if (flagFourValue) {
                context = iconView2.getContext();
                drawableRes = R.drawable.icon_selected;
            } else {
                context = iconView2.getContext();
                drawableRes = R.drawable.icon_unselected;
            }
            iconDrawable = AppCompatResources.getDrawable(context, drawableRes);
        } else {
            iconDrawable = null;
            iconViewVisibility = View.VISIBLE;
        }
        // Mask 0x70 covers the drawable field bit 0x10, the view model bit 0x20 and the full bit
        // 0x40.
        if ((dirtyFlagsLocal & 0x70L) != 0) {
            ObservableField coverDrawableField;
            if (viewModel != null) {
                coverDrawableField = viewModel.coverDrawable;
            } else {
                coverDrawableField = null;
            }
            // Re-registering slot 4 on each pass points the listener at the current model's
            // coverDrawable. With a null model it is unregistered and coverDrawable stays null,
            // which clears imageView's drawable.
            updateRegistration(4, coverDrawableField);
            if (coverDrawableField != null) {
                coverDrawable = (Drawable) coverDrawableField.get();
            }
        }
        // The title mask 0x49 includes flagOne's bit because the title depends on both flags.
        long _8_flags = dirtyFlagsLocal & 0x49L;
        boolean flagEightValue;
        if (_8_flags != 0) {
            if (flagEight != null) {
                flagEightValue = flagEight.get();
            } else {
                flagEightValue = false;
            }
            if (_8_flags != 0) {
                // Bit 0x10000 records that flagEight is true, and the next block tests it before
                // looking at flagOne.
                if (flagEightValue) {
                    dirtyFlagsLocal |= 0x10000L;
                } else {
                    dirtyFlagsLocal |= 0x8000L;
                }
            }
        } else {
            flagEightValue = false;
        }
        // the title is shown only while flagEight is set and flagOne is not
        boolean titleTextShown;
        if ((dirtyFlagsLocal & 0x10000L) != 0) {
            // flagOne is read again because flagOneValue is only filled above when 0x41 was dirty.
            // For example, after setIsLocked(true) alone the flags are 0x8 and flagOneValue
            // defaulted to false; this re-read picks up a true flagOne, so the title stays hidden.
            if (flagOne != null) {
                flagOneValue = flagOne.get();
            }
            if ((dirtyFlagsLocal & 0x41L) != 0) {
                if (flagOneValue) {
                    dirtyFlagsLocal |= 0x40000L;
                } else {
                    dirtyFlagsLocal |= 0x20000L;
                }
            }
            titleTextShown = !flagOneValue;
        } else {
            titleTextShown = false;
        }
        long titleFlags = dirtyFlagsLocal & 0x49L;
        if (titleFlags != 0) {
            // Example: flagEight true and flagOne false give titleTextShown true and VISIBLE; if
            // either condition fails, the INVISIBLE default is kept.
            if (!flagEightValue) {
                titleTextShown = false;
            }
            if (titleFlags != 0) {
                if (titleTextShown) {
                    dirtyFlagsLocal |= 0x4000L;
                } else {
                    dirtyFlagsLocal |= 0x2000L;
                }
            }
            if (titleTextShown) {
                titleTextVisibility = View.VISIBLE;
            }
        } else {
            titleTextVisibility = View.VISIBLE;
        }
        // Each view is written only when its own mask overlaps the dirty bits, so the VISIBLE or
        // null defaults chosen above for clean branches are never applied.
        if ((dirtyFlagsLocal & 0x70L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(imageView, coverDrawable);
        }
        if ((dirtyFlagsLocal & 0x44L) != 0) {
            iconView.setVisibility(iconViewVisibility);
            // The icon drawable is written under 0x44 together with iconView's visibility, while
            // iconView2's own visibility is written under 0x42 below.
            ImageViewBindingAdapter.setImageDrawable(iconView2, iconDrawable);
        }
        if ((dirtyFlagsLocal & 0x42L) != 0) {
            iconView2.setVisibility(iconView2Visibility);
        }
        if ((dirtyFlagsLocal & 0x49L) != 0) {
            titleText.setVisibility(titleTextVisibility);
        }
        if ((dirtyFlagsLocal & 0x41L) != 0) {
            imageView.setVisibility(imageViewVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is still unprocessed, that is between a setter or change
        // callback and the next executeBindings.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough because 0x40 is in every mask executeBindings
            // uses.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 isChecked, 1 isPlaying, 2 isSelected,
        // 3 isLocked, 4 the model's coverDrawable field.
        switch (localFieldId) {
            case 0:
                return onChangeFlagOne((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeFlagTwo((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeFlagFour((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeFlagEight((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeDrawable((CssNetworkDrawable) object, fieldId);
        }
        // An unknown slot is reported as unhandled, so no rebind is requested.
        return false;
    }
}
