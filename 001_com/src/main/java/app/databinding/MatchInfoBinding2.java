/*
 * Binds a match tile. A match info object fills four text views with the competition description,
 * the live wording and the left and right team names, and a loading flag toggles bottomBg's
 * visibility. Setters and change callbacks OR bits into dirtyFlags and request a rebind;
 * executeBindings snapshots and clears the flags and writes only the views whose bits are set. Bit
 * 0x2 follows loading, 0x4 the match info, 0x1 is set by the callback for local id 0, and 0x8 is
 * the full-rebind bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.AgainstMatchInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TeamInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.TVImageViewWithTags;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class MatchInfoBinding2 extends MatchViewBinding2 {
    /**
     * Registered as local id 1 in setLoading, before the field is stored.
     */
    private ObservableBoolean loading;
    private androidx.databinding.ObservableMap listener;
  private static final ViewDataBinding.IncludedLayouts includes = null;
  
  /**
   * Maps resource ids to slots 6 to 19 of the bindings array. These views receive no bound values
   * in this class and are only handed to the superclass.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  
  /**
   * Root layout from slot 0. The superclass receives only slots 1 to 19.
   */
  private final AutoConstraintLayout container;
  
  // pending changes, one bit per observable or variable; 0x8 requests a full rebind
  private long dirtyFlags = -1L;
  
  public MatchInfoBinding2(DataBindingComponent bindingComponent, View root) {
    // Twenty slots: the root at 0, slots 6 to 19 from viewsWithIds, and the rest filled by
    // mapBindings without the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewsWithIds));
  }
  
  private MatchInfoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the count of observable registrations, local ids 0 and 1. Views are passed in the
    // superclass's parameter order, not slot order.
    super(bindingComponent, root, 2, (TVCompatTextView)bindings[4], (TVCompatTextView)bindings[10], (TVCompatImageView)bindings[6], (TVCompatImageView)bindings[1], (Guideline)bindings[19], (TVCompatImageSwitcher)bindings[17], (NetworkImageView)bindings[7], (TVCompatTextView)bindings[2], (TVCompatImageView)bindings[13], (TVCompatTextView)bindings[5], (TVCompatImageSwitcher)bindings[18], (NetworkImageView)bindings[8], (TVCompatTextView)bindings[3], (TVCompatTextView)bindings[16], (NinePatchTextButton)bindings[12], (TVImageViewWithTags)bindings[14], (TVCompatImageView)bindings[9], (TVCompatTextView)bindings[11], (TVCompatImageView)bindings[15]);
    this.bottomText.setTag(null);
    this.bottomBg.setTag(null);
    this.txtHomeScore.setTag(null);
    this.txtHomeTitle.setTag(null);
    this.container = (AutoConstraintLayout)bindings[0];
    this.container.setTag(null);
    this.txtRightScore.setTag(null);
    setRootTag(root);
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
      // 0x8 is in both masks executeBindings uses (0xc and 0xa), so this single bit rewrites all
      // five bound views.
      this.dirtyFlags = 8L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Variable ids 92, 21 and 35 select the listener map, the match info and the loading flag. Any
    // other id returns false.
    if (92 == variableId) {
      setListener((androidx.databinding.ObservableMap)variable);
    } else if (21 == variableId) {
      setMatchViewInfo((MatchViewInfo)variable);
    } else if (35 == variableId) {
      setLoading((ObservableBoolean)variable);
    } else {
      return false;
    } 
    return true;
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local id 1 sets bit 0x2 and local id 0 sets bit 0x1. Any other id returns false.
    switch (localFieldId) {
      case 1:
        return onChangeLoading((ObservableBoolean)object, fieldId);
      case 0:
        return onChangeListener((androidx.databinding.ObservableMap)object, fieldId);
    } 
    return false;
  }
  
  private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
    // Only fieldId 0, a whole-observable change, marks the bit. Other property ids return false.
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x2L;
      } 
      return true;
    } 
    return false;
  }
  
  private boolean onChangeListener(androidx.databinding.ObservableMap Listener, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x1L;
      } 
      return true;
    } 
    return false;
  }
  
  @Override
  public void setMatchViewInfo(MatchViewInfo matchViewInfo) {
    // Plain fields of the info object are not observed, so edits to them appear only after this
    // setter or invalidateAll runs.
    this.mItem = matchViewInfo;
    synchronized (this) {
      this.dirtyFlags |= 0x4L;
    } 
    notifyPropertyChanged(21);
    super.requestRebind();
  }
  
  public void setLoading(ObservableBoolean loading) {
    // Registering before storing makes the new flag report at once. Passing null drops the old
    // registration.
    updateRegistration(1, loading);
    this.loading = loading;
    synchronized (this) {
      this.dirtyFlags |= 0x2L;
    } 
    notifyPropertyChanged(35);
    super.requestRebind();
  }
  
  public void setListener(androidx.databinding.ObservableMap listener) {
    this.listener = listener;
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Snapshot and clear under the lock, so changes during the pass schedule another rebind
      // instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    } 
    MatchViewInfo matchViewInfo = this.mItem;
    ObservableBoolean loading = this.loading;
    String matchViewInfoCompetitionDescGet = null;
    String matchViewInfoStatusDescGet = null;
    String matchViewInfoAgainstMatchInfoLeftTeamInfoTeamName = null;
    String matchViewInfoAgainstMatchInfoRightTeamInfoTeamName = null;
    // 0xc means new match info or a full rebind. Each level of the chain is null-checked, so a
    // missing link leaves its text null. For example, info with only a left team writes that name
    // to txtHomeScore and null to txtRightScore.
    if ((dirtyFlags & 0xcL) != 0L) {
      AgainstMatchInfo matchViewInfoAgainstMatchInfo = null;
      if (matchViewInfo != null) {
        matchViewInfoAgainstMatchInfo = matchViewInfo.againstMatchInfo;
        matchViewInfoCompetitionDescGet = matchViewInfo.competitionDesc;
        matchViewInfoStatusDescGet = matchViewInfo.liveWording;
      } 
      TeamInfo matchViewInfoAgainstMatchInfoRightTeamInfo = null;
      TeamInfo matchViewInfoAgainstMatchInfoLeftTeamInfo = null;
      if (matchViewInfoAgainstMatchInfo != null) {
        matchViewInfoAgainstMatchInfoLeftTeamInfo = matchViewInfoAgainstMatchInfo.leftTeamInfo;
        matchViewInfoAgainstMatchInfoRightTeamInfo = matchViewInfoAgainstMatchInfo.rightTeamInfo;
      } 
      if (matchViewInfoAgainstMatchInfoLeftTeamInfo != null)
        matchViewInfoAgainstMatchInfoLeftTeamInfoTeamName = matchViewInfoAgainstMatchInfoLeftTeamInfo.teamName; 
      if (matchViewInfoAgainstMatchInfoRightTeamInfo != null)
        matchViewInfoAgainstMatchInfoRightTeamInfoTeamName = matchViewInfoAgainstMatchInfoRightTeamInfo.teamName; 
    } 
    boolean loadingGet = false;
    int rightIconVisibility = 0;
    // 0xa means loading changed or a full rebind. True gives 0 (VISIBLE); false or a null flag
    // gives 8 (GONE) for bottomBg.
    if ((dirtyFlags & 0xaL) != 0L) {
      if (loading != null)
        loadingGet = loading.get(); 
      if ((dirtyFlags & 0xaL) != 0L)
        if (loadingGet) {
          dirtyFlags |= 32L;
        } else {
          dirtyFlags |= 16L;
        }  
      rightIconVisibility = loadingGet ? 0 : 8;
    } 
    if ((dirtyFlags & 0xcL) != 0L) {
      // The four texts are written together, so any info change rewrites all of them, including
      // those whose values did not change.
      TextViewBindingAdapter.setText(this.bottomText, matchViewInfoCompetitionDescGet);
      TextViewBindingAdapter.setText(this.txtHomeScore, matchViewInfoAgainstMatchInfoLeftTeamInfoTeamName);
      TextViewBindingAdapter.setText(this.txtHomeTitle, matchViewInfoStatusDescGet);
      TextViewBindingAdapter.setText(this.txtRightScore, matchViewInfoAgainstMatchInfoRightTeamInfoTeamName);
    } 
    if ((dirtyFlags & 0xaL) != 0L)
      ViewBindings.setVisibility(this.bottomBg, rightIconVisibility); 
  }
  
  static {
    viewsWithIds.put(R.id.match_cover_image, 6);
    viewsWithIds.put(R.id.match_left_logo, 7);
    viewsWithIds.put(R.id.match_right_logo, 8);
    viewsWithIds.put(R.id.match_mark_icon, 9);
    viewsWithIds.put(R.id.match_subtitle_text, 10);
    viewsWithIds.put(R.id.match_mark_text, 11);
    viewsWithIds.put(R.id.match_action_button, 12);
    viewsWithIds.put(R.id.match_center_image, 13);
    viewsWithIds.put(R.id.match_tagged_image, 14);
    viewsWithIds.put(R.id.match_corner_image, 15);
    viewsWithIds.put(R.id.match_extra_text, 16);
    viewsWithIds.put(R.id.match_left_switcher, 17);
    viewsWithIds.put(R.id.match_right_switcher, 18);
    viewsWithIds.put(R.id.match_guideline, 19);
  }
}
