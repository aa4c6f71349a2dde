/*
 * Binds a loading card to one view model: the model's showLoading flag sets the loading view's
 * visibility, and its imageDrawable field sets the background image. Setters and change callbacks
 * only OR bits into dirtyFlags and request a rebind. executeBindings later snapshots and clears
 * those bits under the object's lock, then writes only the views whose bits were set. Bit 0x1
 * follows showLoading, 0x2 follows the drawable field, 0x4 marks a new view model and 0x8 marks a
 * full rebind.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import androidx.databinding.adapters.ImageViewBindingAdapter;

public class LoadingImageBinding extends LoadingCardBinding {
    /**
     * Read once per pass in executeBindings. Null is allowed: it hides the loading view and clears
     * the background drawable.
     */
    private com.tencent.qqlivetv.sportlivenoright.DaltaTixNoRightViewModel loadingState;
  private static final ViewDataBinding.IncludedLayouts includes;
  
  /**
   * Maps the resource ids of the four text views to slots 3 to 6 of the bindings array. The other
   * slots are filled by mapBindings without this table.
   */
  private static final SparseIntArray viewsWithIds;
  
  // pending changes, one bit per observable or variable; 0x8 requests a full rebind
  private long dirtyFlags = -1L;
  
  public LoadingImageBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a seven-slot array: slots 0 to 2 are the root, background image and
    // loading view, and slots 3 to 6 come from viewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
  }
  
  private LoadingImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 passed to the superclass is the count of observable registrations: local id 0 for
    // showLoading and local id 1 for imageDrawable.
    super(bindingComponent, root, 2, (TVLoadingView)bindings[2], (TVCompatImageView)bindings[1], (TVCompatConstraintLayout)bindings[0], (TVCompatTextView)bindings[3], (TVCompatTextView)bindings[4], (TVCompatTextView)bindings[5], (TVCompatTextView)bindings[6]);
    this.tvLoadingView.setTag(null);
    this.background.setTag(null);
    this.root.setTag(null);
    setRootTag(root);
    // Sets bit 0x8 so the first executeBindings pass writes every bound view.
    invalidateAll();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.dirtyFlags != 0L);
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, because 0x8 alone is enough: every mask tested in executeBindings
      // (0xf, 0xd, 0xe) includes it.
      this.dirtyFlags = 8L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // 105 is the only variable id this layout accepts. Any other id returns false, so the caller
    // can tell the value was not applied.
    if (105 == variableId) {
      setViewModel((com.tencent.qqlivetv.sportlivenoright.DaltaTixNoRightViewModel)variable);
    } else {
      variableSet = false;
    } 
    return variableSet;
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 1:
        return onChangeDrawable((CssNetworkDrawable)object, fieldId);
      case 0:
        return onChangeVisible((ObservableBoolean)object, fieldId);
    } 
    return false;
  }
  
  private boolean onChangeDrawable(CssNetworkDrawable Drawable, int fieldId) {
    // Only fieldId 0, a change of the whole observable, marks the bit. Other property ids return
    // false and schedule no rebind.
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x2L;
      } 
      return true;
    } 
    return false;
  }
  
  private boolean onChangeVisible(ObservableBoolean Visible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x1L;
      } 
      return true;
    } 
    return false;
  }
  
  @Override
  public void setViewModel(com.tencent.qqlivetv.sportlivenoright.DaltaTixNoRightViewModel viewModel) {
    // The new model is stored without registering its fields. Bit 0x4 lies in both masks 0xd and
    // 0xe, so the next pass registers showLoading and imageDrawable.
    this.loadingState = viewModel;
    synchronized (this) {
      this.dirtyFlags |= 0x4L;
    } 
    notifyPropertyChanged(105);
    super.requestRebind();
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and zeroing the flags under the lock means a change arriving during this pass
      // marks a fresh rebind instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    } 
    com.tencent.qqlivetv.sportlivenoright.DaltaTixNoRightViewModel loadingState = this.loadingState;
    int loadingViewLoadingStateShowLoadingVisibility = 0;
    Drawable loadingStateImageDrawableGet = null;
    if ((dirtyFlags & 0xfL) != 0L) {
      if ((dirtyFlags & 0xdL) != 0L) {
        ObservableBoolean loadingStateShowLoading = (loadingState != null) ? loadingState.showLoading : null;
        // Registering on every pass moves the listener from an old model's field to the current
        // one, or drops it when the model is null.
        updateRegistration(0, loadingStateShowLoading);
        boolean loadingState_showLoadingGet = false;
        if (loadingStateShowLoading != null) {
          loadingState_showLoadingGet = loadingStateShowLoading.get();
        } 
        if ((dirtyFlags & 0xdL) != 0L)
          dirtyFlags |= loadingState_showLoadingGet ? 32L : 16L; 
        // True gives 0 (VISIBLE); false or a missing field gives 8 (GONE). For example,
        // showLoading turning false sets only 0x1, so the loading view is hidden and the
        // background is left untouched.
        loadingViewLoadingStateShowLoadingVisibility = loadingState_showLoadingGet ? 0 : 8;
      } 
      if ((dirtyFlags & 0xeL) != 0L) {
        ObservableField loadingStateImageDrawable = (loadingState != null) ? loadingState.imageDrawable : null;
        updateRegistration(1, loadingStateImageDrawable);
        if (loadingStateImageDrawable != null)
          loadingStateImageDrawableGet = (Drawable)loadingStateImageDrawable.get(); 
      } 
    } 
    if ((dirtyFlags & 0xdL) != 0L)
      this.tvLoadingView.setVisibility(loadingViewLoadingStateShowLoadingVisibility); 
    if ((dirtyFlags & 0xeL) != 0L)
      ImageViewBindingAdapter.setImageDrawable(this.background, loadingStateImageDrawableGet); 
  }
  
  static {
    includes = null;
    SparseIntArray _sviewsWithIds = new SparseIntArray();
    _sviewsWithIds.put(R.id.loading_card_title, 3);
    _sviewsWithIds.put(R.id.loading_card_first_line, 4);
    _sviewsWithIds.put(R.id.loading_card_second_line, 5);
    _sviewsWithIds.put(R.id.loading_card_third_line, 6);
    viewsWithIds = _sviewsWithIds;
  }
}
