/*
 * Binds a loop poster layout. Three setters (visible state, image card model, poster info) store
 * values and mark dirty bits. Two observables are watched: the visible ObservableBoolean in slot 0
 * and the model's coverDrawable in slot 1. Their changes arrive through onFieldChange, which marks
 * the matching bit. executeBindings then updates only the views whose inputs changed. Bit 16 is a
 * full rebind included in every mask, so invalidateAll refreshes every view.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.ImageCard;
import com.lanvenex.video.AuxResourceIds;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.AutoFixWHImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import app.ui.ViewBindings;

public class ViewNewLoopPosterW376H442Binding extends LoopPosterBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Views without binding expressions are found by id; mapBindings places them in binding slots 3
    * to 6.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   // bits: 1 visible state, 2 cover drawable, 4 view model, 8 poster info, 16 full rebind
   private long mDirtyFlags = -1L;

   static {
      sViewsWithIds.put(R.id.loopPosterImage, 3);
      sViewsWithIds.put(R.id.loopPosterImageSwitcher, 4);
      sViewsWithIds.put(R.id.loopPosterTextSwitcher, 5);
      sViewsWithIds.put(R.id.loopPosterText, 6);
   }

   public ViewNewLoopPosterW376H442Binding(DataBindingComponent bindingComponent, View root) {
      // mapBindings fills a 7-slot array. Slots 0 to 2 hold the root and the two tagged views, and
      // slots 3 to 6 hold the id-mapped views.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
   }

   private ViewNewLoopPosterW376H442Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // localFieldCount 2 reserves slot 0 for the visible state and slot 1 for the cover drawable
      // field. Each cast must match the view type the layout puts at that index.
      super(bindingComponent, root, 2, (TVCompatImageView)bindings[3], (TVCompatTextView)bindings[6], (TVCompatImageView)bindings[1], (AutoFixWHImageView)bindings[2], (TVCompatImageSwitcher)bindings[4], (AutoConstraintLayout)bindings[0], (TVCompatTextSwitcher)bindings[5]);
      // mapBindings has already found these views by their binding tags, so the tags are cleared
      // to leave them free for other use.
      this.imageTwo.setTag((Object)null);
      this.autoImage.setTag((Object)null);
      this.constraintLayout.setTag((Object)null);
      this.setRootTag(root);
      // mDirtyFlags starts at -1, with every bit set. invalidateAll replaces it with 16 and
      // schedules the first full bind.
      this.invalidateAll();
   }

   /**
    * Reached through onFieldChange for slot 1. Only fieldId 0, a change to the whole object, marks
    * bit 2 and asks for a rebind; any other field id returns false.
    */
   private boolean onChangeDrawable(CssNetworkDrawable drawable, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Reached through onFieldChange for slot 0. fieldId 0 marks bit 1 so the visibility is
    * recomputed.
    */
   private boolean onChangeVisible(ObservableBoolean visible, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Ids 35, 18 and 21 route to setVisible, setViewModel and setPosterInfo. Any other id
      // returns false, telling the caller this layout has no such variable.
      if(35 == variableId) {
         this.setVisible((ObservableBoolean)variable);
      } else if(18 == variableId) {
         this.setViewModel((ImageCard)variable);
      } else {
         if(21 != variableId) {
            return false;
         }

         this.setPosterInfo((LoopPosterViewInfo)variable);
      }

      return true;
   }

   @Override
   public void setPosterInfo(LoopPosterViewInfo info) {
      this.posterInfo = info;
      synchronized(this) {
         this.mDirtyFlags |= 8L;
      }

      this.notifyPropertyChanged(21);
      super.requestRebind();
   }

   /**
    * The model's coverDrawable field is registered later, in executeBindings, so setting the model
    * here only marks bit 4.
    */
   public void setViewModel(ImageCard model) {
      this.posterModel = model;
      synchronized(this) {
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(18);
      super.requestRebind();
   }

   public void setVisible(ObservableBoolean visible) {
      // Registering slot 0 drops the previous observable. Only the new one can trigger rebinds,
      // and null leaves the slot empty.
      this.updateRegistration(0, visible);
      this.visibleState = visible;
      synchronized(this) {
         this.mDirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(35);
      super.requestRebind();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         // Bits are read and cleared under the lock. A change that arrives while binding runs sets
         // fresh bits and schedules another pass instead of being lost.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      ObservableBoolean visible = this.visibleState;
      ImageCard model = this.posterModel;
      LoopPosterViewInfo info = this.posterInfo;
      // Mask 17 is bit 1 (visible) plus bit 16 (full). A null visible counts as false, so
      // setVisible(null) gives visibility 8, View.GONE, and true gives 0.
      long visibleFlags = dirtyFlags & 17L;
      int visibility = 0;
      if(visibleFlags != 0L) {
         boolean isVisible;
         if(visible != null) {
            isVisible = visible.get();
         } else {
            isVisible = false;
         }

         if(visibleFlags != 0L) {
            dirtyFlags |= isVisible ? 64L : 32L;
         }

         if(!isVisible) {
            visibility = 8;
         }
      }

      // Mask 22 covers the drawable change (2), a new model (4) and a full rebind (16). A null
      // model registers null in slot 1, which stops watching the old cover field.
      long drawableFlags = dirtyFlags & 22L;
      String logoUrl = null;
      Drawable drawable;
      if(drawableFlags != 0L) {
         ObservableField coverDrawable;
         if(model != null) {
            coverDrawable = model.coverDrawable;
         } else {
            coverDrawable = null;
         }

         this.updateRegistration(1, coverDrawable);
         if(coverDrawable != null) {
            drawable = (Drawable)coverDrawable.get();
         } else {
            drawable = null;
         }
      } else {
         drawable = null;
      }

      // Mask 24 is bit 8 plus bit 16. When info is null, logoUrl stays null and setImageUrl
      // receives null.
      long infoFlags = dirtyFlags & 24L;
      if(infoFlags != 0L && info != null) {
         logoUrl = info.left_top_logo;
      }

      if(drawableFlags != 0L) {
         ImageViewBindingAdapter.setImageDrawable(this.imageTwo, drawable);
      }

      if((dirtyFlags & 17L) != 0L) {
         ViewBindings.setVisibility(this.imageTwo, visibility);
      }

      if(infoFlags != 0L) {
         this.autoImage.setImageUrl(logoUrl);
      }

      // The rounded background depends only on resources: the posterBackground color and the
      // posterCornerRadius integer. It is therefore applied only on a full rebind.
      if((dirtyFlags & 16L) != 0L) {
         AutoConstraintLayout layout = this.constraintLayout;
         ViewBindings.setRoundBackground(layout, ViewDataBinding.getColorFromResource(layout, ResourceIds.posterBackground), this.constraintLayout.getResources().getInteger(AuxResourceIds.posterCornerRadius), 0.0F);
      }

   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // Any set bit means executeBindings still has work.
         if(this.mDirtyFlags != 0L) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // The value is assigned, not OR-ed. Bit 16 is in every mask used by executeBindings, so
         // this alone reruns every view update.
         this.mDirtyFlags = 16L;
      }

      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Slot 0 is the visible state and slot 1 is the cover drawable; unknown slots report no
      // change.
      if(localFieldId != 0) {
         return localFieldId != 1?false:this.onChangeDrawable((CssNetworkDrawable)object, fieldId);
      } else {
         return this.onChangeVisible((ObservableBoolean)object, fieldId);
      }
   }
}
