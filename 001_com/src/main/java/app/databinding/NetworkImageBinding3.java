/*
 * Binds a CoverTextModel to a poster made of a nine-patch image, a corner image, a repeating
 * background, a network image and a title. setImageModel registers the model as observed field 0,
 * so its property changes reach onChangeImageModel, which turns each tracked property id into one
 * dirty bit. executeBindings copies and clears those bits under the lock, reads only the model
 * values whose bits are set, and pushes them to the views. Bit 0x1 (a new model) and bit 0x20
 * (invalidateAll) each select every update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewstate.CoverTextModel;
import app.ui.ViewBindings;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NetworkNinePatchImageView;
import com.tencent.qqlivetv.widget.RepeatBgImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public class NetworkImageBinding3 extends PosterBinding2 {
    private CoverTextModel mImageModel;

  @Nullable private static final IncludedLayouts sIncludes = null;

  /**
   * There is no id table, so each of the six slots is found through its layout tag. That is why
   * every mapped view's tag is cleared in the constructor.
   */
  @Nullable private static final SparseIntArray sViewsWithIds = null;

  /**
   * Bits 0x1 to 0x10 stand for the model and its four tracked properties. Bit 0x20 forces a full
   * pass.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final AutoRelativeLayout mboundView0;

  public NetworkImageBinding3(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private NetworkImageBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // localFieldCount is 1 because the image model is the only observed object.
    super(bindingComponent, root, 1
        , (NetworkNinePatchImageView) bindings[1]
        , (TVCompatImageView) bindings[2]
        , (RepeatBgImageView) bindings[3]
        , (NetworkImageView) bindings[4]
        , (TVCompatTextView) bindings[5]);
    this.ninePatchImage.setTag(null);
    this.cornerImage.setTag(null);
    this.repeatBgImage.setTag(null);
    this.networkImage.setTag(null);
    mboundView0 = (AutoRelativeLayout) bindings[0];
    mboundView0.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          return mDirtyFlags != 0x0L;
      }
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          // Only the full-pass bit is set. Every mask in executeBindings includes 0x20, so all
          // five view updates run.
          mDirtyFlags = 0x20L;
      }
      requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      // Id 21 is the only variable. Any other id returns false without touching the model.
      if (21 == variableId) {
          setImageModel((CoverTextModel) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

    @Override
    public void setImageModel(@Nullable CoverTextModel imageModel) {
        // Registering under local field 0 routes this model's change notifications to
        // onFieldChange.
        updateRegistration(0, imageModel);
        this.mImageModel = imageModel;
        synchronized(this) {
            // 0x1 marks the whole model as changed, and every mask in executeBindings includes it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 21, the same id setVariable routes here.
        notifyPropertyChanged(21);
        super.requestRebind();
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0:
            // Local field 0 is the image model registered in setImageModel. Any other local field
            // id is ignored.
            return onChangeImageModel((CoverTextModel) object, fieldId);
    }
    return false;
  }

    // Maps a changed property of the image model to its dirty bit.
    private boolean onChangeImageModel(CoverTextModel imageModel, int fieldId) {
        // fieldId 0 means all properties changed and sets the same bit as a new model. Each other
        // id sets one bit; for example, 35 sets 0x4, which drives the three visibility updates.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 3) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == 35) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == 67) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 95) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Untracked property ids return false, so they do not trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying the flags and then clearing them under the lock means a change arriving
            // during this pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0x0L;
        }

        CoverTextModel imageModel = mImageModel;
        java.lang.String imageModelBackgroundUrl = null;
        boolean imageModelHighlighted = false;
        int ninePatchImageVisibility = 0;
        int decorationVisibility = 0;
        java.lang.String imageModelTitle = null;
        java.lang.String imageModelIconUrl = null;
        // 0x3f covers bits 0x1 through 0x20. Each inner mask is 0x21 plus one property bit. For
        // example, if only property 67 changed (0x8), just the note is read and only the network
        // image is reloaded.
        if ((dirtyFlags & 0x3fL) != 0) {
                if ((dirtyFlags & 0x23L) != 0) {
                    if (imageModel != null) {
                        // With a null model the string stays null, and that null is what
                        // setImageUrl receives.
                        imageModelBackgroundUrl = imageModel.getSubtitle();
                    }
                }
                if ((dirtyFlags & 0x25L) != 0) {
                    if (imageModel != null) {
                        imageModelHighlighted = imageModel.isFollowing();
                    }
                    if (imageModelHighlighted) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }

                    // A null model counts as not following. When not following, the nine-patch
                    // image keeps its space as INVISIBLE, while the corner and repeating
                    // background images become GONE and drop out of layout.
                    ninePatchImageVisibility = imageModelHighlighted ? View.VISIBLE : View.INVISIBLE;
                    decorationVisibility = imageModelHighlighted ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0x31L) != 0) {
                    if (imageModel != null) {
                        imageModelTitle = imageModel.getTitle();
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if (imageModel != null) {
                        imageModelIconUrl = imageModel.getNote();
                    }
                }
        }

        if ((0x23L & dirtyFlags) != 0) {
            this.ninePatchImage.setImageUrl(imageModelBackgroundUrl);
        }
        if ((0x25L & dirtyFlags) != 0) {
            // All three visibilities update together under the 0x25 mask, from the single
            // isFollowing value.
            ViewBindings.setVisibility(this.ninePatchImage, ninePatchImageVisibility);
            ViewBindings.setVisibility(this.cornerImage, decorationVisibility);
            ViewBindings.setVisibility(this.repeatBgImage, decorationVisibility);
        }
        if ((0x29L & dirtyFlags) != 0) {
            // Runs when the model or property 67 changed, using the value of getNote.
            ViewBindings.loadImage(this.networkImage, imageModelIconUrl);
        }
        if ((0x31L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleText, imageModelTitle);
        }
    }
}
