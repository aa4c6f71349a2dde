/*
 * Binds a poster detail layout to a PosterModel, filling texts, up to three tag images, a subtitle
 * margin, and the visibility of the root and hive card. setViewModel registers the model as
 * observable slot 1 and sets bit 0x2. executeBindings then snapshots and clears the dirty bits,
 * reads only the model parts whose bits are set, registers the movie info as slot 2, and writes
 * the results to views. onFieldChange turns each property change of the model or movie info into
 * its own bit, so a later pass touches only the views that depend on it. invalidateAll sets 0x100,
 * which every mask includes, to force a full pass.
 */
package app.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.ViewBindings;
import app.viewstate.PosterModel;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TRFMovieInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.viewmodels.ViewSpace;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import java.util.ArrayList;

public class PosterDetailBinding extends ListPageBinding {
    /**
     * Read once at the start of each executeBindings pass. When it is null, every text and image
     * URL is set to null, the tags are hidden, and the root and hive card become GONE.
     */
    private PosterModel mViewModel;
    private androidx.databinding.ObservableMap mSubtitleObservable;
  private static final IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views with ids start at slot 12 because slots 0 to 11 are views with bound expressions; 26
    // is the highest, giving an array of 27.
    sViewsWithIds.put(R.id.t6, 12);
    sViewsWithIds.put(R.id.N5, 13);
    sViewsWithIds.put(R.id.a3, 14);
    sViewsWithIds.put(R.id.Z2, 15);
    sViewsWithIds.put(R.id.F3, 16);
    sViewsWithIds.put(R.id.wi, 17);
    sViewsWithIds.put(R.id.vi, 18);
    sViewsWithIds.put(R.id.Ni, 19);
    sViewsWithIds.put(R.id.z1, 20);
    sViewsWithIds.put(R.id.A1, 21);
    sViewsWithIds.put(R.id.B1, 22);
    sViewsWithIds.put(R.id.Ud, 23);
    sViewsWithIds.put(R.id.f0, 24);
    sViewsWithIds.put(R.id.e0, 25);
    sViewsWithIds.put(R.id.current_movie_container, 26);
  }
  /**
   * The root view from slot 0. executeBindings ties its visibility to whether the movie info has a
   * current free movie.
   */
  private final AutoConstraintLayout layoutRoot;

  private long mDirtyFlags = -1;

  public PosterDetailBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }
  private PosterDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 3 matches the observable slots 0 to 2 that onFieldChange dispatches: subtitle map, view
    // model and movie info.
    super(bindingComponent, root, 3
        , (HorizontalGridView) bindings[25]
        , (TVCompatTextView) bindings[24]
        , (ViewSpace) bindings[20]
        , (ViewSpace) bindings[21]
        , (ViewSpace) bindings[22]
        , (HiveView) bindings[15]
        , (AutoConstraintLayout) bindings[14]
        , (TVCompatView) bindings[16]
        , (TVCompatTextView) bindings[7]
        , (TVCompatTextView) bindings[2]
        , (NetworkImageView) bindings[13]
        , (Guideline) bindings[12]
        , (TVCompatTextView) bindings[3]
        , (ViewSpace) bindings[23]
        , (TVCompatTextView) bindings[11]
        , (NetworkImageView) bindings[4]
        , (NetworkImageView) bindings[5]
        , (NetworkImageView) bindings[6]
        , (TVCompatTextView) bindings[8]
        , (TVCompatTextView) bindings[10]
        , (TVCompatView) bindings[18]
        , (TVCompatView) bindings[17]
        , (TVCompatView) bindings[19]
        , (TVCompatTextView) bindings[9]
        , (HiveView) bindings[1]
        , (View) bindings[26]
        );
    // Clears the tags of the twelve views that executeBindings writes to, now that mapBindings has
    // located them.
    this.subtitleText.setTag(null);
    this.durationText.setTag(null);
    this.ratingText.setTag(null);
    // The root is read from the array here because slot 0 is not among the views passed to the
    // superclass.
    this.layoutRoot = (AutoConstraintLayout) bindings[0];
    this.layoutRoot.setTag(null);
    this.infoText.setTag(null);
    this.thumbImage.setTag(null);
    this.backgroundImage.setTag(null);
    this.posterImage.setTag(null);
    this.nameText.setTag(null);
    this.timeText.setTag(null);
    this.tagText.setTag(null);
    this.hiveCard.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x100 is part of every mask in executeBindings, so the first pass after construction
        // reads and writes everything.
        mDirtyFlags = 0x100L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 92 sets the subtitle map and id 21 sets the view model; any other id returns false.
    if (92 == variableId) {
      setSubtitleObservable((androidx.databinding.ObservableMap) variable);
    }
    else if (21 == variableId) {
      setViewModel((PosterModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(PosterModel ViewModel) {
    // Points observable slot 1 at the new model, so property changes from the previous model no
    // longer mark this binding dirty.
    updateRegistration(1, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x2 is in every mask (0x10a, 0x1c6, 0x146, 0x186, 0x122, 0x112), so a new model
        // refreshes all bound views.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }
  public void setSubtitleObservable(androidx.databinding.ObservableMap SubtitleObservable) {
    this.mSubtitleObservable = SubtitleObservable;
  }

  @Override
  protected void executeBindings() {
    // Locals default to null, 0 or false, and these are the values views receive when the model,
    // its movie info or its poster is missing.
    long dirtyFlags = 0;
    SpannableString viewModelTitleText = null;
    SpannableString viewModelSubtitleText = null;
    TRFMovieInfo viewModelMovieInfo = null;
    String viewModelMovieInfoNextTitle = null;
    boolean viewModelMovieInfoCurrentFreeMovieNotNull = false;
    int viewModelVisible = 0;
    PosterViewInfo viewModelPosterInfo = null;
    String viewModelPosterInfoMainText = null;
    String viewModelPosterInfoSecondaryText = null;
    String viewModelPosterInfoSubSecondaryText = null;
    String viewModelPosterInfoThirdaryText = null;
    ArrayList<OttTag> viewModelPosterInfoOttTags = null;
    int viewModelPosterInfoOttTagsSize = 0;
    boolean hasTag0 = false;
    boolean hasTag1 = false;
    boolean hasTag2 = false;
    boolean hasMoreThanThreeTags = false;
    int tag0Visibility = 0;
    int tag1Visibility = 0;
    int tag2Visibility = 0;
    OttTag tag0 = null;
    OttTag tag1 = null;
    OttTag tag2 = null;
    String tag0PicUrl = null;
    String tag1PicUrl = null;
    String tag2PicUrl = null;
    String tag0ImageUrl = null;
    String tag1ImageUrl = null;
    String tag2ImageUrl = null;
    int tagsWidth = 0;

    // Snapshot and clear under the lock, so changes arriving during the pass set fresh bits for
    // the next pass instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        PosterModel viewModel = mViewModel;

        // 0x1fe covers bits 0x2 through 0x100, meaning any model-side change or a full refresh.
        if ((dirtyFlags & 0x1feL) != 0) {


                // 0x10a is a full refresh, a new model, or model field 14 (bit 0x8), which
                // re-reads the title text.
                if ((dirtyFlags & 0x10aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.titleText
                            viewModelTitleText = viewModel.getTitleText();
                        }
                }
                // 0x1c6 gathers every bit that depends on movie info: a new model, 0x4 (model
                // field 99 or movie info field 0), 0x40 (field 19) and 0x80 (field 74).
                if ((dirtyFlags & 0x1c6L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.movieInfo
                            viewModelMovieInfo = viewModel.getMovieInfo();
                        }
                        // Re-registers slot 2 on each read, so a replaced movie info object is
                        // watched and a null one is unwatched.
                        updateRegistration(2, viewModelMovieInfo);


                        // 0x146 omits 0x80, so a change to field 74 alone re-reads the next title
                        // without recomputing visibility.
                        if ((dirtyFlags & 0x146L) != 0) {

                                // read viewModel.movieInfo.currentFreeMovie != null
                                viewModelMovieInfoCurrentFreeMovieNotNull = viewModelMovieInfo != null && viewModelMovieInfo.getCurrentFreeMovie() != null;
                            // These bits only record which branch was taken, in the local copy;
                            // mDirtyFlags is not touched.
                            if((dirtyFlags & 0x146L) != 0) {
                                if(viewModelMovieInfoCurrentFreeMovieNotNull) {
                                        dirtyFlags |= 0x4000L;
                                }
                                else {
                                        dirtyFlags |= 0x2000L;
                                }
                            }


                            // Example: with no movie info, or with a null current free movie, the
                            // value is GONE for both the root and the hive card.
                            viewModelVisible = ((viewModelMovieInfoCurrentFreeMovieNotNull) ? (View.VISIBLE) : (View.GONE));
                        }
                        // 0x186 omits 0x40, so a field 19 change updates visibility without
                        // re-reading the next title.
                        if ((dirtyFlags & 0x186L) != 0) {

                                if (viewModelMovieInfo != null) {
                                    // read viewModel.movieInfo.nextTitle
                                    viewModelMovieInfoNextTitle = viewModelMovieInfo.getNextTitle();
                                }
                        }
                }
                // 0x122 is a full refresh, a new model, or model field 23 (bit 0x20).
                if ((dirtyFlags & 0x122L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.subtitleText
                            viewModelSubtitleText = viewModel.getSubtitleText();
                        }
                }
                // 0x112 is a full refresh, a new model, or model field 69 (bit 0x10); every
                // poster-based value is computed under this mask.
                if ((dirtyFlags & 0x112L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.posterInfo
                            viewModelPosterInfo = viewModel.getPoster();
                        }


                        if (viewModelPosterInfo != null) {
                            viewModelPosterInfoSecondaryText = viewModelPosterInfo.secondaryText;
                            viewModelPosterInfoSubSecondaryText = viewModelPosterInfo.subSecondaryText;
                            viewModelPosterInfoThirdaryText = viewModelPosterInfo.thirdaryText;
                            viewModelPosterInfoOttTags = viewModelPosterInfo.ottTags;
                            viewModelPosterInfoMainText = viewModelPosterInfo.mainText;
                        }


                        // A null poster or a null tag list leaves the size at 0, which hides every
                        // tag and gives a zero margin.
                        if (viewModelPosterInfoOttTags != null) {
                            // read viewModel.posterInfo.ottTags.size()
                            viewModelPosterInfoOttTagsSize = viewModelPosterInfoOttTags.size();
                        }


                        // Example: three tags make hasTag0 to hasTag2 true and
                        // hasMoreThanThreeTags false; five tags make all four true.
                        hasTag0 = viewModelPosterInfoOttTagsSize > 0;
                        hasTag1 = viewModelPosterInfoOttTagsSize > 1;
                        hasTag2 = viewModelPosterInfoOttTagsSize > 2;
                        hasMoreThanThreeTags = viewModelPosterInfoOttTagsSize > 3;
                        // Of these branch bits, only 0x400000, 0x10000 and 0x100000, set when a
                        // tag is present, are tested below to gate the list reads.
                        if((dirtyFlags & 0x112L)!= 0) {
                            if(hasTag0) {
                                    dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x400000L;
                            }
                            else {
                                    dirtyFlags |= 0x200L;
                                    dirtyFlags |= 0x200000L;
                            }
                        }
                        if((dirtyFlags & 0x112L)!= 0) {
                            if(hasTag1) {
                                    dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x10000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x8000L;
                            }
                        }
                        if((dirtyFlags & 0x112L)!= 0) {
                            if(hasTag2) {
                                    dirtyFlags |= 0x40000L;
                                    dirtyFlags |= 0x100000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000L;
                                    dirtyFlags |= 0x80000L;
                            }
                        }
                        if((dirtyFlags & 0x112L)!= 0) {
                            if(hasMoreThanThreeTags) {
                                    dirtyFlags |= 0x1000000L;
                            }
                            else {
                                    dirtyFlags |= 0x800000L;
                            }
                        }


                        tag2Visibility = ((hasTag2) ? (View.VISIBLE) : (View.GONE));
                        tag1Visibility = ((hasTag1) ? (View.VISIBLE) : (View.GONE));
                        tag0Visibility = ((hasTag0) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // 0x400000 is set only when hasTag0 is true, so index 0 exists in the list.
        if ((dirtyFlags & 0x400000L) != 0) {

                if (viewModelPosterInfoOttTags != null) {
                    // read viewModel.posterInfo.ottTags.get(0)
                    tag0 = ViewDataBinding.getFromList(viewModelPosterInfoOttTags, 0);
                }


                if (tag0 != null) {
                    tag0PicUrl = tag0.getPicUrl();
                }
        }
        // Same for the second tag, gated by 0x10000, which is set only when hasTag1 is true.
        if ((dirtyFlags & 0x10000L) != 0) {

                if (viewModelPosterInfoOttTags != null) {
                    // read viewModel.posterInfo.ottTags.get(1)
                    tag1 = ViewDataBinding.getFromList(viewModelPosterInfoOttTags, 1);
                }


                if (tag1 != null) {
                    tag1PicUrl = tag1.getPicUrl();
                }
        }
        // Third tag, gated by 0x100000 from hasTag2. Tags at index 3 or later are never read.
        if ((dirtyFlags & 0x100000L) != 0) {

                if (viewModelPosterInfoOttTags != null) {
                    // read viewModel.posterInfo.ottTags.get(2)
                    tag2 = ViewDataBinding.getFromList(viewModelPosterInfoOttTags, 2);
                }


                if (tag2 != null) {
                    tag2PicUrl = tag2.getPicUrl();
                }
        }
        // 80 per tag, counting at most three tags
        tagsWidth = ((dirtyFlags & 0x112L) != 0) ? (hasMoreThanThreeTags ? 3 : viewModelPosterInfoOttTagsSize) * 80 : 0;
        if ((dirtyFlags & 0x112L) != 0) {
            // An absent tag gets a null URL as well as GONE visibility.
            tag2ImageUrl = hasTag2 ? tag2PicUrl : null;
            tag1ImageUrl = hasTag1 ? tag1PicUrl : null;
            tag0ImageUrl = hasTag0 ? tag0PicUrl : null;
        }
        if ((dirtyFlags & 0x112L) != 0) {
            // The subtitle's right margin leaves room for the tag images. Example: two tags give
            // 160, five tags are capped at 240, and no tags give 0.
            ViewBindings.setRightMargin(this.subtitleText, tagsWidth);
            TextViewBindingAdapter.setText(this.ratingText, viewModelPosterInfoMainText);
            // Tag images go to thumbImage, backgroundImage and posterImage in list order 0, 1, 2.
            this.thumbImage.setVisibility(tag0Visibility);
            this.thumbImage.setImageUrl(tag0ImageUrl);
            this.backgroundImage.setVisibility(tag1Visibility);
            this.backgroundImage.setImageUrl(tag1ImageUrl);
            this.posterImage.setVisibility(tag2Visibility);
            this.posterImage.setImageUrl(tag2ImageUrl);
            TextViewBindingAdapter.setText(this.nameText, viewModelPosterInfoSecondaryText);
            TextViewBindingAdapter.setText(this.timeText, viewModelPosterInfoSubSecondaryText);
            TextViewBindingAdapter.setText(this.tagText, viewModelPosterInfoThirdaryText);
        }
        if ((dirtyFlags & 0x122L) != 0) {
            // The subtitle text and its right margin use different masks, so a field 23 change
            // updates the text alone.
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleText);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            TextViewBindingAdapter.setText(this.durationText, viewModelTitleText);
        }
        if ((dirtyFlags & 0x146L) != 0) {
            // The root and hive card share one visibility, driven by whether a current free movie
            // exists.
            this.layoutRoot.setVisibility(viewModelVisible);
            this.hiveCard.setVisibility(viewModelVisible);
        }
        if ((dirtyFlags & 0x186L) != 0) {
            TextViewBindingAdapter.setText(this.infoText, viewModelMovieInfoNextTitle);
        }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Maps each observable slot to its handler: 0 for the subtitle map, 1 for the view model, 2
    // for the movie info. An unknown slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeSubtitleObservable((androidx.databinding.ObservableMap) object, fieldId);
      case 1 :
        return onChangeViewModel((PosterModel) object, fieldId);
      case 2 :
        return onChangeViewModelMovieInfo((TRFMovieInfo) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSubtitleObservable(androidx.databinding.ObservableMap SubtitleObservable, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModel(PosterModel ViewModel, int fieldId) {
    // Each model field id sets one bit that a mask in executeBindings consumes. 0 is the whole
    // model (0x2), 99 is movie info (0x4), 14 is title (0x8), 69 is poster (0x10), and 23 is
    // subtitle (0x20). Other ids return false.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 99) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 14) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 69) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 23) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelMovieInfo(TRFMovieInfo MovieInfo, int fieldId) {
    // Field 0 reuses 0x4, so a replaced movie info refreshes everything that depends on it. Field
    // 19 sets 0x40, which drives visibility only, and field 74 sets 0x80, which drives the next
    // title only.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 19) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 74) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }
}
