/*
 * Binds a rect image card layout where only one text view has a binding. Logo info is set through
 * setLogoInfo, which marks bit 2; executeBindings then writes its main text into textTwo. Bit 4 is
 * a full rebind set by invalidateAll. Nothing is observed, so onFieldChange never triggers work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.cardstyle.ImageCard;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewRectImageW350H556Binding extends CirclePosterBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Views without bindings are located by id into slots 2 to 7 of the binding array.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   // bits: 2 logo info, 4 full rebind
   private long mDirtyFlags = -1L;
   /**
    * The root layout is kept here rather than passed to the superclass constructor.
    */
   private final AutoConstraintLayout rootLayout;

   static {
      sViewsWithIds.put(R.id.logoTextBackgroundImage, 2);
      sViewsWithIds.put(R.id.logoTextCircleImage, 3);
      sViewsWithIds.put(R.id.logoTextMarkImage, 4);
      sViewsWithIds.put(R.id.logoTextSpace, 5);
      sViewsWithIds.put(R.id.logoTextTagImage, 6);
      sViewsWithIds.put(R.id.logoTextSubText, 7);
   }

   public ViewRectImageW350H556Binding(DataBindingComponent bindingComponent, View root) {
      // mapBindings fills 8 slots: 0 is the root, 1 is the tagged text view, and 2 to 7 are the
      // id-mapped views.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
   }

   private ViewRectImageW350H556Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // localFieldCount 0 means this binding registers no observables.
      super(bindingComponent, root, 0, (TVCompatView)bindings[5], (TVCompatTextView)bindings[7], (NetworkImageView)bindings[2], (TVCompatTextView)bindings[1], (CircleTVImageView)bindings[3], (NetworkImageView)bindings[4], (NetworkImageView)bindings[6]);
      // Only textTwo and the root carry binding tags; clearing them frees the tags once
      // mapBindings has found the views.
      this.textTwo.setTag((Object)null);
      this.rootLayout = (AutoConstraintLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Id 18 goes to setPosterModel and id 21 to setLogoInfo; any other id returns false.
      if(18 == variableId) {
         this.setPosterModel((ImageCard)variable);
      } else {
         if(21 != variableId) {
            return false;
         }

         this.setLogoInfo((LogoTextViewInfo)variable);
      }

      return true;
   }

   @Override
   public void setLogoInfo(LogoTextViewInfo info) {
      this.logoInfo = info;
      synchronized(this) {
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(21);
      super.requestRebind();
   }

   /**
    * executeBindings reads nothing from posterModel, so storing it changes no view.
    */
   public void setPosterModel(ImageCard model) {
      this.posterModel = model;
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      String mainText = null;
      LogoTextViewInfo info = this.logoInfo;
      // Mask 6 is bit 2 (logo info) plus bit 4 (full). With null info, mainText stays null and
      // null is passed to setText.
      if((dirtyFlags & 6L) != 0L) {
         if(info != null) {
            mainText = info.getMainText();
         }

         TextViewBindingAdapter.setText(this.textTwo, mainText);
      }

   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if(this.mDirtyFlags != 0L) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 4 falls inside mask 6, so a full rebind rewrites the text.
         this.mDirtyFlags = 4L;
      }

      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
