/*
 * Binds a match-summary layout to a match-info object and an observable live flag. The competition
 * description, the live wording and both team names are read from the match info through nested
 * objects, and any missing level yields null text. The live flag shows or hides one logo view.
 * Setters and change callbacks set bits in mDirtyFlags and request a rebind; executeBindings takes
 * and clears the bits under the lock and touches only the views whose inputs changed. Bit 0x4
 * marks new match info, 0x2 the live flag, 0x1 the data-source slot and 0x8 a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.ViewBindings;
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

public class MatchInfoBinding3 extends MatchBinding {
    private androidx.databinding.ObservableMap dataSource;
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Maps the ids of 14 views that carry no binding tag to array slots 6 to 19.
   */
  private static final SparseIntArray sViewsWithIds;
  
  /**
   * All bits start set, and invalidateAll in the constructor narrows them to 0x8.
   */
  private long mDirtyFlags = -1L;
  
  private final AutoConstraintLayout rootLayout;
  
  static {
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.lanvenex.video.R.id.B3, 6);
    sViewsWithIds.put(com.lanvenex.video.R.id.Nb, 7);
    sViewsWithIds.put(com.lanvenex.video.R.id.dg, 8);
    sViewsWithIds.put(com.lanvenex.video.R.id.kj, 9);
    sViewsWithIds.put(com.lanvenex.video.R.id.n3, 10);
    sViewsWithIds.put(com.lanvenex.video.R.id.mj, 11);
    sViewsWithIds.put(com.lanvenex.video.R.id.oi, 12);
    sViewsWithIds.put(com.lanvenex.video.R.id.pc, 13);
    sViewsWithIds.put(com.lanvenex.video.R.id.Hi, 14);
    sViewsWithIds.put(com.lanvenex.video.R.id.Tm, 15);
    sViewsWithIds.put(com.lanvenex.video.R.id.Th, 16);
    sViewsWithIds.put(com.lanvenex.video.R.id.Lb, 17);
    sViewsWithIds.put(com.lanvenex.video.R.id.bg, 18);
    sViewsWithIds.put(com.lanvenex.video.R.id.p6, 19);
  }
  
  public MatchInfoBinding3(DataBindingComponent paramDataBindingComponent, View paramView) {
    // Fills a 20-slot array: slot 0 is the root, slots 1 to 5 are the tagged views whose tags are
    // cleared below, and slots 6 to 19 come from sViewsWithIds.
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 20, sIncludes, sViewsWithIds));
  }
  
  private MatchInfoBinding3(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // The 2 reserves registration slots 0 and 1 for onFieldChange; each cast must match the view
    // type in its array slot.
    super(paramDataBindingComponent, paramView, 2, (TVCompatTextView)paramArrayOfObject[4], (TVCompatTextView)paramArrayOfObject[10], (TVCompatImageView)paramArrayOfObject[6], (TVCompatImageView)paramArrayOfObject[1], (Guideline)paramArrayOfObject[19], (TVCompatImageSwitcher)paramArrayOfObject[17], (NetworkImageView)paramArrayOfObject[7], (TVCompatTextView)paramArrayOfObject[2], (TVCompatImageView)paramArrayOfObject[13], (TVCompatTextView)paramArrayOfObject[5], (TVCompatImageSwitcher)paramArrayOfObject[18], (NetworkImageView)paramArrayOfObject[8], (TVCompatTextView)paramArrayOfObject[3], (TVCompatTextView)paramArrayOfObject[16], (NinePatchTextButton)paramArrayOfObject[12], (TVImageViewWithTags)paramArrayOfObject[14], (TVCompatImageView)paramArrayOfObject[9], (TVCompatTextView)paramArrayOfObject[11], (TVCompatImageView)paramArrayOfObject[15]);
    this.teamNameOne.setTag(null);
    this.teamLogoTwo.setTag(null);
    this.scoreOne.setTag(null);
    this.labelOne.setTag(null);
    this.rootLayout = (AutoConstraintLayout)paramArrayOfObject[0];
    this.rootLayout.setTag(null);
    this.scoreTwo.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  /**
   * Slot 1, the live flag. Only change id 0 sets bit 0x2, which is in mask 0xa and so re-applies
   * the logo's visibility.
   */
  private boolean onChangeIsLive(ObservableBoolean paramObservableBoolean, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
      return true;
    } 
  }
  
  /**
   * Slot 0 handler; only change id 0 marks bit 0x1.
   */
  private boolean onChangeDataSource(androidx.databinding.ObservableMap paramDataSource, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
      return true;
    } 
  }
  
  @Override
  protected void executeBindings() {
    long l;
    // Snapshots and clears the flags in one locked step, so a change during this pass sets fresh
    // bits for the next rebind.
    synchronized (this) {
      l = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    MatchViewInfo matchViewInfo = this.matchInfo;
    ObservableBoolean observableBoolean = this.flagState;
    String str = null;
    String competitionDesc;
    String liveWording;
    String str1;
    // each bit of the dirty flags marks a changed variable or observed field
    if ((l & 0xcL) != 0L) {
      AgainstMatchInfo againstMatchInfo;
      if (matchViewInfo != null) {
        againstMatchInfo = matchViewInfo.againstMatchInfo;
        competitionDesc = matchViewInfo.competitionDesc;
        liveWording = matchViewInfo.liveWording;
      } else {
        liveWording = null;
        againstMatchInfo = null;
        competitionDesc = null;
      } 
      TeamInfo leftTeamInfo;
      TeamInfo rightTeamInfo;
      if (againstMatchInfo != null) {
        leftTeamInfo = againstMatchInfo.leftTeamInfo;
        rightTeamInfo = againstMatchInfo.rightTeamInfo;
      } else {
        rightTeamInfo = null;
        leftTeamInfo = null;
      } 
      // Example: with both teams present, str first receives the right team's name, then str1
      // takes it and str takes the left name. A missing right team leaves str1 null.
      String str2 = (leftTeamInfo != null) ? leftTeamInfo.teamName : null;
      if (rightTeamInfo != null)
        str = rightTeamInfo.teamName; 
      str1 = str;
      str = str2;
    } else {
      str1 = null;
      liveWording = null;
      competitionDesc = null;
    } 
    // Mask 0xa is the live flag or a full refresh. Live true gives i1 = 0, View.VISIBLE; false or
    // a null flag gives 8, View.GONE.
    long l1 = l & 0xaL;
    int i = 0;
    int i1;
    if (l1 != 0L) {
      boolean bool;
      if (observableBoolean != null) {
        bool = observableBoolean.get();
      } else {
        bool = false;
      } 
      if (l1 != 0L)
        l |= bool ? 32L : 16L; 
      i1 = !bool ? 8 : i;
    } else {
      i1 = 0;
    } 
    // Competition description goes to teamNameOne, left team name to scoreOne, live wording to
    // labelOne and right team name to scoreTwo.
    if ((l & 0xcL) != 0L) {
      TextViewBindingAdapter.setText(this.teamNameOne, competitionDesc);
      TextViewBindingAdapter.setText(this.scoreOne, str);
      TextViewBindingAdapter.setText(this.labelOne, liveWording);
      TextViewBindingAdapter.setText(this.scoreTwo, str1);
    } 
    if ((l & 0xaL) != 0L)
      ViewBindings.setVisibility(this.teamLogoTwo, i1); 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      boolean bool;
      // Any set bit means a pass is still owed.
      if (this.mDirtyFlags != 0L) {
        bool = true;
      } else {
        bool = false;
      } 
      return bool;
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x8 is in both masks 0xc and 0xa, so it alone refreshes every bound view; assigning it
      // also drops other pending bits.
      this.mDirtyFlags = 8L;
    } 
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
    // Slot 0 goes to the data-source handler and slot 1 to the live-flag handler; any other slot
    // reports no change.
    if (paramInt1 != 0) {
      if (paramInt1 != 1)
        return false; 
      return onChangeIsLive((ObservableBoolean)paramObject, paramInt2);
    } 
    return onChangeDataSource((androidx.databinding.ObservableMap)paramObject, paramInt2);
  }
  
  @Override
  public boolean setVariable(int paramInt, Object paramObject) {
    // Variable 92 is the data source, 21 the match info and 35 the live flag; any other id returns
    // false.
    if (92 == paramInt) {
      setDataSource((androidx.databinding.ObservableMap)paramObject);
    } else if (21 == paramInt) {
      setMatchInfo((MatchViewInfo)paramObject);
    } else {
      if (35 != paramInt)
        return false; 
      setIsLive((ObservableBoolean)paramObject);
    } 
    return true;
  }
  
  @Override
  public void setMatchInfo(MatchViewInfo paramMatchViewInfo) {
    // Bit 0x4 makes the next pass re-read every string from the new match info.
    this.matchInfo = paramMatchViewInfo;
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
    } 
    notifyPropertyChanged(21);
    super.requestRebind();
  }
  
  public void setIsLive(ObservableBoolean paramObservableBoolean) {
    // Registering slot 1 on the new flag first means later changes to it reach onChangeIsLive, and
    // the previous flag is no longer followed.
    updateRegistration(1, paramObservableBoolean);
    this.flagState = paramObservableBoolean;
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
    } 
    notifyPropertyChanged(35);
    super.requestRebind();
  }
  
  public void setDataSource(androidx.databinding.ObservableMap paramDataSource) {
    this.dataSource = paramDataSource;
  }
}
