/*
 * Binds three text values and four floats onto a detail row: text on three text views, an alpha on
 * the title text, an alpha on the divider, and one alpha and one horizontal offset shared by the
 * frame and the vertical row. Each setter stores its value, ORs one bit into mDirtyFlags, notifies
 * its property id and requests a rebind. executeBindings then takes and clears the flags under the
 * lock and pushes only the values whose bit is set. setVariable routes generic calls by id to the
 * same setters, and invalidateAll sets a bit that every mask includes, so all values are pushed
 * again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class DetailInfoBinding extends VerticalRowBinding {
    /**
     * Each backing field is written by a setter with a different name: setAlpha writes scaleValue,
     * setOffsetX writes alphaValue, setRatio writes translationValue and setTranslationX writes
     * ratioValue. executeBindings reads them by field, so any change must keep the setter, the
     * field and the dirty bit together.
     */
    private float scaleValue;
    private float alphaValue;
    private float translationValue;
    private float ratioValue;
    /**
     * Likewise setSubtitle writes captionValue, which ends up on captionText, and setCaption
     * writes subtitleValue, which ends up on subtitleText; setTitle writes titleValue.
     */
    private CharSequence captionValue;
    private CharSequence subtitleValue;
    private CharSequence titleValue;
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   /**
    * Bits 1, 2, 4, 8, 16, 32 and 64 belong to setOffsetX, setCaption, setTitle, setSubtitle,
    * setRatio, setTranslationX and setAlpha in that order, and bit 128 means a full refresh; the
    * constructor replaces -1 with 128.
    */
   private long mDirtyFlags = -1L;

   static {
      // view ids mapped to their index in the bindings array
      SparseIntArray viewIds = new SparseIntArray();
      sViewsWithIds = viewIds;
      viewIds.put(2131427956, 7);
      sViewsWithIds.put(2131427588, 8);
      sViewsWithIds.put(2131427582, 9);
      sViewsWithIds.put(2131427583, 10);
      sViewsWithIds.put(2131428208, 11);
      sViewsWithIds.put(2131428272, 12);
   }

   public DetailInfoBinding(DataBindingComponent bindingComponent, View root) {
      // Thirteen slots: 0 to 6 are found by their tags, and 7 to 12 come from the id map.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
   }

   private DetailInfoBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
      // Arguments follow the superclass order; fields are named for that order, so the view in
      // slot 1 is passed as the subtitleText argument.
      super(bindingComponent, root, 0, (AutoFrameLayout)views[3], (TVCompatTextView)views[6], (View)views[5], (VerticalRowView)views[4], (View)views[9], (View)views[10], (View)views[8], (HiveView)views[7], (TVCompatTextView)views[1], (TVCompatTextView)views[2], (AutoConstraintLayout)views[0], (HiveView)views[11], (VerticalRowView)views[12]);
      // Clears the lookup tags on the seven views that were filled from slots 0 to 6.
      this.frameLayout.setTag((Object)null);
      this.titleText.setTag((Object)null);
      this.dividerView.setTag((Object)null);
      this.verticalRow.setTag((Object)null);
      this.subtitleText.setTag((Object)null);
      this.captionText.setTag((Object)null);
      this.infoLayout.setTag((Object)null);
      this.setRootTag(root);
      // Sets the flags to 128, so the first pass pushes every value, including the defaults of 0
      // and null.
      this.invalidateAll();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         // Reading and clearing happen under the same lock the setters take, so a bit set by a
         // concurrent setter lands either in this pass or in the next and is not lost.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      float offsetX = this.alphaValue;
      CharSequence caption = this.subtitleValue;
      CharSequence title = this.titleValue;
      CharSequence subtitle = this.captionValue;
      float titleAlpha = this.translationValue;
      float backgroundAlpha = this.ratioValue;
      float alpha = this.scaleValue;
      // bit 0x80 is set by invalidateAll and refreshes every binding
      long offsetDirty = 0x81L & dirtyFlags;
      // Each mask pairs one setter's bit with 0x80. For example, after setTitle alone the flags
      // are 0x04, so titleDirty is 0x04, every other mask gives 0, and only the title text is set.
      long captionDirty = 0x82L & dirtyFlags;
      long titleDirty = dirtyFlags & 0x84L;
      long subtitleDirty = dirtyFlags & 0x88L;
      long titleAlphaDirty = dirtyFlags & 0x90L;
      long backgroundAlphaDirty = dirtyFlags & 0xa0L;
      // 0xc0 is setAlpha's bit 0x40 plus the refresh bit; View.setAlpha and setTranslationX exist
      // only from API 11, so older platforms skip these steps.
      if ((dirtyFlags & 0xc0L) != 0L && ViewDataBinding.getBuildSdkInt() >= 11) {
         this.frameLayout.setAlpha(alpha);
         this.verticalRow.setAlpha(alpha);
      }
      // The value stored by setOffsetX moves the frame and the vertical row together by the same X
      // offset.
      if (offsetDirty != 0L && ViewDataBinding.getBuildSdkInt() >= 11) {
         this.frameLayout.setTranslationX(offsetX);
         this.verticalRow.setTranslationX(offsetX);
      }
      if (titleDirty != 0L) {
         // The adapter compares the new text with the current text and skips an unchanged value.
         TextViewBindingAdapter.setText(this.titleText, title);
      }
      if (titleAlphaDirty != 0L && ViewDataBinding.getBuildSdkInt() >= 11) {
         // The float from setRatio becomes the title text's alpha.
         this.titleText.setAlpha(titleAlpha);
      }
      if (backgroundAlphaDirty != 0L && ViewDataBinding.getBuildSdkInt() >= 11) {
         // The float from setTranslationX becomes the divider's alpha.
         this.dividerView.setAlpha(backgroundAlpha);
      }
      if (captionDirty != 0L) {
         // Text from setCaption is shown in subtitleText.
         TextViewBindingAdapter.setText(this.subtitleText, caption);
      }
      if (subtitleDirty != 0L) {
         // Text from setSubtitle is shown in captionText.
         TextViewBindingAdapter.setText(this.captionText, subtitle);
      }
   }

   @Override
   public void setAlpha(float value) {
      this.scaleValue = value;
      synchronized(this) {
         // Bit 64 is the one the 0xc0 mask tests for the shared alpha.
         this.mDirtyFlags |= 64L;
      }
      // Listeners hear about property id 11 now, but the view itself changes later, in
      // executeBindings; each setter notifies with the same id that setVariable dispatches it on.
      this.notifyPropertyChanged(11);
      super.requestRebind();
   }

   @Override
   public void setOffsetX(float value) {
      this.alphaValue = value;
      synchronized(this) {
         this.mDirtyFlags |= 1L;
      }
      // Every setter follows the same order: store, mark, notify, request. Bits accumulate with
      // OR, so several setters called before the pass runs are applied together.
      this.notifyPropertyChanged(12);
      super.requestRebind();
   }

   @Override
   public void setTitle(CharSequence value) {
      this.titleValue = value;
      synchronized(this) {
         this.mDirtyFlags |= 4L;
      }
      this.notifyPropertyChanged(29);
      super.requestRebind();
   }

   @Override
   public void setRatio(float value) {
      this.translationValue = value;
      synchronized(this) {
         this.mDirtyFlags |= 16L;
      }
      this.notifyPropertyChanged(30);
      super.requestRebind();
   }

   @Override
   public void setTranslationX(float value) {
      this.ratioValue = value;
      synchronized(this) {
         this.mDirtyFlags |= 32L;
      }
      this.notifyPropertyChanged(31);
      super.requestRebind();
   }

   @Override
   public void setSubtitle(CharSequence value) {
      this.captionValue = value;
      synchronized(this) {
         this.mDirtyFlags |= 8L;
      }
      this.notifyPropertyChanged(88);
      super.requestRebind();
   }

   @Override
   public void setCaption(CharSequence value) {
      this.subtitleValue = value;
      synchronized(this) {
         this.mDirtyFlags |= 2L;
      }
      this.notifyPropertyChanged(89);
      super.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // True from any setter or invalidateAll until executeBindings clears the flags.
         if (this.mDirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Zero local fields were passed to the superclass, so no observed field exists whose change
      // could need a rebind.
      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // 128 alone is enough because every mask in executeBindings includes it.
         this.mDirtyFlags = 128L;
      }
      this.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object value) {
      // Id 12 goes to setOffsetX, 89 to setCaption, 29 to setTitle, 88 to setSubtitle, 30 to
      // setRatio, 31 to setTranslationX and 11 to setAlpha; any other id returns false, meaning
      // this binding has no such variable.
      if (12 != variableId) {
         if (89 == variableId) {
            this.setCaption((CharSequence)value);
         } else if (29 == variableId) {
            this.setTitle((CharSequence)value);
         } else if (88 == variableId) {
            this.setSubtitle((CharSequence)value);
         } else if (30 == variableId) {
            // Float ids unbox the value, so a null or a non-Float value throws instead of being
            // ignored.
            this.setRatio((Float)value);
         } else if (31 == variableId) {
            this.setTranslationX((Float)value);
         } else {
            if (11 != variableId) {
               return false;
            }

            this.setAlpha((Float)value);
         }

         return true;
      } else {
         this.setOffsetX((Float)value);
         return true;
      }
   }
}
