/*
 * Binds a movie ranking screen's layout to a MovieRankViewModel.ViewState. setViewModel stores the
 * state and marks it dirty. executeBindings then reads the state's tag list, tab-visible flag,
 * loading flag and logo drawable, registers each one as an observable, and applies visibility and
 * image changes to the views. Later changes to those observables come back through onFieldChange,
 * which sets a bit in mDirtyFlags so the library schedules another pass. The included error view
 * binding, held as header, is invalidated, checked for pending work and executed together with
 * this binding.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvRankingList.TagInfo;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.viewmodels.MovieRankViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.MovieRankVerticalBoundAbleGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

/**
 * MovieRankViewModel绑定
 */
public class MovieRankBinding extends PlayerBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // Nine binding slots in all. Slot 5 gets the binding of the view_error layout included
        // under the root at index 0, slots 6 to 8 get the views found by id below, and slots 0 to
        // 4 are the tagged views cast in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        final String[] includeTags = new String[] {"view_error"};
        final int[] layoutIds = new int[] {ResourceIds2.viewError};
        final int[] includeIds = new int[] {5};
        sIncludes.setIncludes(0, includeTags, includeIds, layoutIds);

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playerLayer, 6);
        sViewsWithIds.put(R.id.rankGridView, 7);
        sViewsWithIds.put(R.id.frameContainer, 8);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until its first pass; the
     * constructor's invalidateAll then narrows it to 0x40. Bits: 0x1 tag list, 0x2 tab-visible
     * flag, 0x4 loading flag, 0x10 logo drawable, 0x20 view model, 0x40 full rebind.
     */
    private long mDirtyFlags = -1L;

    private final AutoConstraintLayout mboundView0;

    private final TVCompatImageView mboundView1;
    

    public MovieRankBinding(DataBindingComponent context, View rootView) {
        // mapBindings walks the root view once and fills the nine slots that the private
        // constructor casts.
        this(
                context,
                rootView,
                mapBindings(context, rootView, 9, sIncludes, sViewsWithIds)
        );
    }

    private MovieRankBinding(
            DataBindingComponent dataBindingComponent,
            View root,
            final Object[] bindings) {
        // Passes 5 as the number of observable slots, matching ids 0 to 4 in onFieldChange.
        super(
                dataBindingComponent,
                root,
                5,
                (ErrorViewBinding) bindings[5],
                (MovieRankVerticalBoundAbleGridView) bindings[7],
                (TVLoadingView) bindings[4],
                (TVCompatImageView) bindings[3],
                (BoundAnimHorizontalGridView) bindings[2],
                (AutoFrameLayout) bindings[8],
                (PlayerLayer) bindings[6]
        );
        //绑定子空间
        setContainedBinding(this.header);
        // Clears the binding tags that mapBindings read to locate each view.
        this.loadingView.setTag(null);
        this.image.setTag(null);
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TVCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.animGridView.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show whatever view model has been set by the
        // time it runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included error view counts as pending here, because executeBindings
        // runs that binding too.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        //DirtyFlags标志位只要不为0，标志该Layout“已过时”
        synchronized (this) {
            // Replaces the flags rather than ORing into them: 0x40 alone is in every mask
            // executeBindings tests (0x61, 0x62, 0x64, 0x70), so every view refreshes.
            mDirtyFlags = 0x40L;
        }
        // The included binding is invalidated as well, so a full rebind also reaches the error
        // view.
        header.invalidateAll();
        requestRebind();
    }

    /**
     * 当数据发生变化需要更新控件时调用
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Maps each slot registered in executeBindings to a dirty bit: slot 0 tag list, 1
        // tabVisible, 2 loading, 4 logo drawable. A true result asks the library to schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTagList(
                        (ObservableList<TagInfo>) observable, // androidx.databinding.ObservableList<TagInfo>
                        fieldId
                );
            case 1 :
                return onChangeLoading(
                        (ObservableBoolean) observable, // androidx.databinding.ObservableBoolean
                        fieldId
                );
            case 2 :
                return onChangeVisible(
                        (ObservableBoolean) observable, // androidx.databinding.ObservableBoolean
                        fieldId
                );
            case 3 :
                return onChangeErrorView(
                        (ErrorViewBinding) observable, // app.databinding.ErrorViewBinding
                        fieldId
                );
            case 4 :
                return onChangeBackground(
                        (CssNetworkDrawable) observable, // com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable
                        fieldId
                );
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 91 is the view model's variable id. Any other id returns false, so the caller knows this
        // layout has no such variable.
        if (91 == variableId) {
            setViewModel((MovieRankViewModel.ViewState) variable); // com.tencent.qqlivetv.arch.viewmodels.MovieRankViewModel.ViewState
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(MovieRankViewModel.ViewState viewModel)
    {
        // Bit 0x20 is in all four masks, so a new view model refreshes every bound view and moves
        // every observable registration to the new state's fields.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot of the flags and clears them under the lock, so a change that arrives
        // during this pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MovieRankViewModel.ViewState viewModel = this.viewModel;
        int visibility = 0;
        android.graphics.drawable.Drawable backgroundStateGet = null;
        int backgroundStateVisibility = 0;
        int localizedTagListVisibility = 0;
        // 0x77 is the union of the bits read below; a pass with none of them set only runs the
        // included binding.
        if ((dirtyFlags & 0x77L) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableList<TagInfo> localizedTagList = null;
                if (viewModel != null) {
                    //获取标签的实际对象
                    localizedTagList = viewModel.tags;
                }
                // Slot 0 watches the list so its size can be rechecked. A null list, from a
                // missing view model or missing tags, drops any earlier registration.
                updateRegistration(0, localizedTagList);
                boolean localizedTagListVisibleGet = false;
                //实际对象不为空时，判断是否大于1.大于1才显示
                if (localizedTagList != null)
                {
                    localizedTagListVisibleGet = localizedTagList.size() > 1;
                }
                if ((dirtyFlags & 0x61L) != 0)
                {
                    if(localizedTagListVisibleGet)
                    {
                        dirtyFlags |= 0x400L;
                    }
                    else
                    {
                        dirtyFlags |= 0x200L;
                    }
                }
                // Example: one tag gives false, so the grid is made INVISIBLE and still keeps its
                // space; two or more tags show it.
                visibility = localizedTagListVisibleGet ? View.VISIBLE : View.INVISIBLE;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableBoolean localizedButtonHintsGet = null;
                if (viewModel != null) {
                    localizedButtonHintsGet = viewModel.loading;
                }
                // Slot 2 follows viewModel.loading; its changes set bit 0x4 through onFieldChange.
                updateRegistration(2, localizedButtonHintsGet);
                boolean localizedButtonHintsGetNotNull = false;
                if (localizedButtonHintsGet != null) {
                    localizedButtonHintsGetNotNull = localizedButtonHintsGet.get();
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    if (localizedButtonHintsGetNotNull) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // A missing flag counts as false, so the loading view is GONE unless loading is
                // true.
                backgroundStateVisibility = localizedButtonHintsGetNotNull ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableBoolean tagRadius = null;
                if (viewModel != null) {
                    tagRadius = viewModel.tabVisible;
                }
                // Slot 1 follows viewModel.tabVisible; its changes set bit 0x2.
                updateRegistration(1, tagRadius);
                boolean tagRadiusNotNull = false;
                if (tagRadius != null)
                {
                    tagRadiusNotNull = tagRadius.get();
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    if (tagRadiusNotNull) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // True shows the image at mboundView1; false or a null flag removes it with GONE.
                localizedTagListVisibility = tagRadiusNotNull ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                // 获取的结果数据为usedButtonHintsGet
                ObservableField usedButtonHintsGet = null;
                if (viewModel != null) {
                    usedButtonHintsGet = viewModel.logoDrawable;
                }
                // Slot 4 follows the logo field. A null field leaves the drawable null, which
                // clears the image below.
                updateRegistration(4, usedButtonHintsGet);
                if (usedButtonHintsGet != null) {
                    //获取usedButtonHintsGet中的数据为backgroundStateGet
                    backgroundStateGet = (Drawable) usedButtonHintsGet.get();
                }
            }
        }
        // Each view is written only when its bits are set, using values computed earlier in this
        // same pass.
        if ((dirtyFlags & 0x64L) != 0) {
            loadingView.setVisibility(backgroundStateVisibility);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(image, backgroundStateGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            mboundView1.setVisibility(localizedTagListVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            animGridView.setVisibility(visibility);
        }
        // Runs the included error view binding's own pending bindings as part of this pass.
        executeBindingsOn(header);
    }

    private boolean onChangeErrorView(ErrorViewBinding ErrorViewBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }

        return false;
    }

    /**
     * Handles slot 1, which is registered with tabVisible. fieldId 0 means the value changed, and
     * bit 0x2 refreshes mboundView1's visibility.
     */
    private boolean onChangeLoading(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 makes the next pass reread the logo drawable into image.
     */
    private boolean onChangeBackground(CssNetworkDrawable cssNetworkDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1 makes the next pass recount the tags and reset the grid's visibility.
     */
    private boolean onChangeTagList(ObservableList<TagInfo> ObservableListParam, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 2, which is registered with loading; bit 0x4 refreshes loadingView's
     * visibility.
     */
    private boolean onChangeVisible(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
}
