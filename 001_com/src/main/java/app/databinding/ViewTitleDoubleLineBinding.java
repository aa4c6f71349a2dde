/*
 * Binds a two-line title layout: two thumbnails and two titles. Four setters store a selection
 * map, a ButtonData item, an ellipsis flag and a color style, each marking a dirty bit. Six
 * observable slots feed onFieldChange, which marks the bit for the slot that fired: slot 0 title
 * color, 1 selection, 2 item, 3 subtitle color, 4 ellipsis, 5 background. The title color,
 * subtitle color and background fields of the style are registered in executeBindings.
 * executeBindings combines the bits into masks so each view is updated only when one of its inputs
 * changed. Bit 128 is the full rebind present in every mask.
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
import androidx.databinding.ObservableMap;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.cardstyle.ColorStateStyle;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import model.ButtonData;
import jq.ColorParser;
import app.ui.ViewBindings;

public class ViewTitleDoubleLineBinding extends ThumbnailTitleBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * No id-only views exist; mapBindings finds all five views (root plus four children) through
    * their binding tags.
    */
   private static final SparseIntArray sViewsWithIds = null;
   // bits: 1 title color, 2 selection, 4 item, 8 subtitle color, 16 ellipsis, 32 background, 64 style, 128 full rebind
   private long mDirtyFlags = -1L;
   private final AutoConstraintLayout rootLayout;

   public ViewTitleDoubleLineBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
   }

   private ViewTitleDoubleLineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // localFieldCount 6 reserves slots 0 to 5 for the observables listed for onFieldChange.
      super(bindingComponent, root, 6, (TVCompatImageView)bindings[1], (TVCompatImageView)bindings[2], (TVCompatTextView)bindings[3], (TVCompatTextView)bindings[4]);
      this.thumbnailLeft.setTag((Object)null);
      this.thumbnailRight.setTag((Object)null);
      this.titleLeft.setTag((Object)null);
      // The root is held here rather than in the superclass. Its tag is cleared like the four
      // children's tags.
      this.rootLayout = (AutoConstraintLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      this.titleRight.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   /**
    * Slot 5, the style's background field. Only fieldId 0 marks bit 32; other field ids report no
    * change.
    */
   private boolean onChangeBackground(CssNetworkDrawable drawable, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 32L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Slot 4. Marks bit 16, which feeds the marquee state, ellipsize mode and thumbnail visibility.
    */
   private boolean onChangeEllipsis(ObservableBoolean ellipsis, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 16L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Slot 2. The item itself is observed, so a whole-object change marks bit 4 and both title
    * texts are reread.
    */
   private boolean onChangeItemData(ButtonData item, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 4L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Slot 1. Marks bit 2, which drives the left thumbnail alpha and the right title visibility.
    */
   private boolean onChangeSelection(ObservableMap<Integer, Boolean> selection, int fieldId) {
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
    * Slot 3, the style's colorStateList field used for the right title.
    */
   private boolean onChangeSubtitleColor(CssColorStateList colors, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.mDirtyFlags |= 8L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Slot 0, the style's titleColor field used for the left title.
    */
   private boolean onChangeTitleColor(CssColorStateList colors, int fieldId) {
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
      // Ids 92, 21, 35 and 18 go to setSelection, setItem, setEllipsis and setStyle; any other id
      // returns false.
      if(92 == variableId) {
         this.setSelection((ObservableMap)variable);
      } else if(21 == variableId) {
         this.setItem((ButtonData)variable);
      } else if(35 == variableId) {
         this.setEllipsis((ObservableBoolean)variable);
      } else {
         if(18 != variableId) {
            return false;
         }

         this.setStyle((ColorStateStyle)variable);
      }

      return true;
   }

   public void setEllipsis(ObservableBoolean ellipsis) {
      // Slot 4 now watches this flag; the value is stored in the superclass field visible.
      this.updateRegistration(4, ellipsis);
      this.visible = ellipsis;
      synchronized(this) {
         this.mDirtyFlags |= 16L;
      }

      this.notifyPropertyChanged(35);
      super.requestRebind();
   }

   public void setItem(ButtonData item) {
      // Observing the item in slot 2 replaces any earlier item's registration.
      this.updateRegistration(2, item);
      this.viewModel = item;
      synchronized(this) {
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(21);
      super.requestRebind();
   }

   public void setSelection(ObservableMap<Integer, Boolean> selection) {
      // A null map clears slot 1 and stops observing the previous map.
      this.updateRegistration(1, selection);
      this.extras = selection;
      synchronized(this) {
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(92);
      super.requestRebind();
   }

   public void setStyle(ColorStateStyle style) {
      // The style is not registered itself; bit 64 makes executeBindings re-register its three
      // inner fields.
      this.titleModel = style;
      synchronized(this) {
         this.mDirtyFlags |= 64L;
      }

      this.notifyPropertyChanged(18);
      super.requestRebind();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         // Bits are read and cleared under the lock. Changes during binding set new bits and
         // schedule another pass.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      ObservableMap<Integer, Boolean> selection = this.extras;
      ButtonData item = this.viewModel;
      ObservableBoolean ellipsis = this.visible;
      ColorStateStyle style = this.titleModel;
      Drawable background = null;
      TextUtils.TruncateAt truncateAt;
      boolean marquee;
      float alpha;
      // Mask 146 is selection (2), ellipsis (16) and full (128). Alpha comes from mask 130. For
      // example, when ColorParser.isSelected reports false, alpha is 0.6; when it reports true,
      // alpha is 1.0. If only bit 16 is set, alpha stays 0.0 but is never applied, because the
      // setAlpha step needs mask 130.
      if((dirtyFlags & 146L) != 0L) {
         long selectionFlags = dirtyFlags & 130L;
         if(selectionFlags != 0L) {
            boolean selected = ColorParser.isSelected(selection);
            if(selectionFlags != 0L) {
               dirtyFlags |= selected ? 2048L : 1024L;
            }

            alpha = selected ? 1.0F : 0.6F;
         } else {
            alpha = 0.0F;
         }

         // Marquee is read whenever any of the three bits is set, because the right title
         // visibility step at the end needs it even when only the selection changed. A null flag
         // counts as false.
         if(ellipsis != null) {
            marquee = ellipsis.get();
         } else {
            marquee = false;
         }

         if((dirtyFlags & 144L) != 0L) {
            dirtyFlags |= marquee ? 512L : 256L;
         }

         // Mask 144 is ellipsis plus full. true selects MARQUEE and false selects END ellipsizing
         // for both titles.
         if((dirtyFlags & 144L) != 0L) {
            truncateAt = marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END;
         } else {
            truncateAt = null;
         }
      } else {
         truncateAt = null;
         alpha = 0.0F;
         marquee = false;
      }

      // Mask 132 is item (4) plus full. A null item leaves both texts null, and null is then
      // passed to setText for each title.
      long itemFlags = dirtyFlags & 132L;
      String primaryText;
      String secondaryText;
      if(itemFlags != 0L && item != null) {
         secondaryText = item.getSecondaryText();
         primaryText = item.getPrimaryText();
      } else {
         primaryText = null;
         secondaryText = null;
      }

      ColorStateList subtitleColors;
      ColorStateList titleColors;
      // Mask 233 covers title color (1), subtitle color (8), background (32), style (64) and full
      // (128). A new style reruns all three branches. A change in one field reruns only its own
      // branch: masks 193, 200 and 224.
      if((dirtyFlags & 233L) != 0L) {
         if((dirtyFlags & 193L) != 0L) {
            ObservableField titleColorField;
            if(style != null) {
               titleColorField = style.titleColor;
            } else {
               titleColorField = null;
            }

            // With a null style, null is registered, so the old style's title color field stops
            // triggering rebinds.
            this.updateRegistration(0, titleColorField);
            if(titleColorField != null) {
               titleColors = (ColorStateList)titleColorField.get();
            } else {
               titleColors = null;
            }
         } else {
            titleColors = null;
         }

         if((dirtyFlags & 200L) != 0L) {
            ObservableField subtitleColorField;
            if(style != null) {
               subtitleColorField = style.colorStateList;
            } else {
               subtitleColorField = null;
            }

            // Slot 3 follows the current style's colorStateList field in the same way.
            this.updateRegistration(3, subtitleColorField);
            if(subtitleColorField != null) {
               subtitleColors = (ColorStateList)subtitleColorField.get();
            } else {
               subtitleColors = null;
            }
         } else {
            subtitleColors = null;
         }

         if((dirtyFlags & 224L) != 0L) {
            ObservableField backgroundField;
            if(style != null) {
               backgroundField = style.backgroundDrawable;
            } else {
               backgroundField = null;
            }

            // Slot 5 follows the current style's backgroundDrawable. Background stays null when
            // the style or the field is null.
            this.updateRegistration(5, backgroundField);
            if(backgroundField != null) {
               background = (Drawable)backgroundField.get();
            }
         }
      } else {
         background = null;
         titleColors = null;
         subtitleColors = null;
      }

      // View.setAlpha exists from API level 11, so older builds skip it.
      if((130L & dirtyFlags) != 0L && ViewDataBinding.getBuildSdkInt() >= 11) {
         this.thumbnailLeft.setAlpha(alpha);
      }

      if((dirtyFlags & 144L) != 0L) {
         // The marquee flag drives both thumbnails' visibility helpers and the ellipsize mode of
         // both titles together.
         ViewBindings.bindInvisible(this.thumbnailLeft, marquee);
         ViewBindings.setVisible(this.thumbnailRight, marquee);
         this.titleLeft.setEllipsize(truncateAt);
         this.titleRight.setEllipsize(truncateAt);
      }

      if((dirtyFlags & 224L) != 0L) {
         // The style's background drawable is shown as the right thumbnail's image.
         ImageViewBindingAdapter.setImageDrawable(this.thumbnailRight, background);
      }

      if(itemFlags != 0L) {
         TextViewBindingAdapter.setText(this.titleLeft, primaryText);
         TextViewBindingAdapter.setText(this.titleRight, secondaryText);
      }

      if((dirtyFlags & 193L) != 0L) {
         this.titleLeft.setTextColor(titleColors);
      }

      if((dirtyFlags & 200L) != 0L) {
         this.titleRight.setTextColor(subtitleColors);
      }

      if((dirtyFlags & 146L) != 0L) {
         // Needs both the selection map and marquee, which is why it runs under mask 146.
         ViewBindings.bindTextVisibility(this.titleRight, selection, marquee);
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
         // The value is assigned, not OR-ed. Bit 128 is in every mask, so this reruns every update
         // and re-registers slots 0, 3 and 5.
         this.mDirtyFlags = 128L;
      }

      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The slot ids match the updateRegistration calls: 0 title color, 1 selection, 2 item, 3
      // subtitle color, 4 ellipsis, 5 background. Any other slot returns false.
      if(localFieldId != 0) {
         if(localFieldId != 1) {
            if(localFieldId != 2) {
               if(localFieldId != 3) {
                  if(localFieldId != 4) {
                     if(localFieldId != 5) {
                        return false;
                     } else {
                        return this.onChangeBackground((CssNetworkDrawable)object, fieldId);
                     }
                  } else {
                     return this.onChangeEllipsis((ObservableBoolean)object, fieldId);
                  }
               } else {
                  return this.onChangeSubtitleColor((CssColorStateList)object, fieldId);
               }
            } else {
               return this.onChangeItemData((ButtonData)object, fieldId);
            }
         } else {
            return this.onChangeSelection((ObservableMap)object, fieldId);
         }
      } else {
         return this.onChangeTitleColor((CssColorStateList)object, fieldId);
      }
   }
}
