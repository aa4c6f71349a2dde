/*
 * Binds a vertical search-result grid layout to a SearchViewModel. The group title text follows
 * the model's groupTitle observable, and the image view is visible only while the model's position
 * value equals 1. The page model setter and the two observable callbacks each OR one bit into
 * mDirtyFlags under the lock and request a rebind. executeBindings snapshots and clears the bits,
 * re-registers the observables in slots 0 and 1, reads their values and updates only the views
 * whose masks are hit. invalidateAll sets 0x8, which both masks include, so the constructor's call
 * makes the first pass set both views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.search.SearchViewModel;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.search.StoreLastValueObservableInt;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.VerticalBoundAbleGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class VerticalGridBinding extends GridImageBinding {

    public VerticalGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0, the title at 1 and the image at 2 come from tags, and
        // verticalGrid at 3 is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sNoCallback, sViewsWithIds));
    }
    private VerticalGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 covers the position observable (slot 0) and the groupTitle
        // observable (slot 1).
        super(bindingComponent, root, 2
            ,(TVCompatImageView) bindings[2]
            ,(VerticalBoundAbleGridView) bindings[3]
            ,(TVCompatTextView) bindings[1]
            );
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The image and title views were found by binding tags, so their tags are cleared; the
        // grid was found by id and has no tag to clear.
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 belongs to both 0xd and 0xe, so a full refresh updates the visibility and
                // the title.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 105 is accepted; any other id returns false.
        if (105 == variableId) {
            setPageModel((SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPageModel(SearchViewModel PageModel) {
        this.pageModel = PageModel;
        synchronized(this) {
            // 0x4 belongs to both 0xd and 0xe. A new model therefore rereads and re-registers both
            // observables, which drops the registrations held for the old model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The position observable arrives as StoreLastValueObservableInt; executeBindings
                // reads it as an ObservableInt.
                return onChangePageModelPosition((StoreLastValueObservableInt) object, fieldId);
            case 1 :
                return onChangePageModelGroupTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observable
    private boolean onChangePageModelPosition(StoreLastValueObservableInt PageModelPosition, int fieldId) {
        // Any other field id returns false and leaves the mask unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePageModelGroupTitle(ObservableField<String> PageModelGroupTitle, int fieldId) {
        // Same rule as the position callback, but it sets the title bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the mask to zero under the lock keeps bits set during this pass for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> pageModelGroupTitle = null;
        SearchViewModel pageModel = this.pageModel;
        ObservableInt pageModelPosition = null;
        java.lang.String pageModelGroupTitleGet = null;
        int pageModelPositionGet = 0;
        boolean pageModelPositionGetImageViewVisiblePageModelPosition1ViewGoneImageViewGone = false;
        int pageModelPositionGetImageViewGone = 0;

        // 0xf is the union of the visibility mask 0xd and the title mask 0xe.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd combines position 0x1, model 0x4 and invalidate 0x8; a title-only change (0x2)
            // skips this block.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (pageModel != null) {
                        // read pageModel.pageState (the position field; the only StoreLastValueObservableInt of SearchViewModel)
                        pageModelPosition = pageModel.pageState;
                    }
                    // This runs even when the observable is null, so slot 0 no longer follows a
                    // previous model's position.
                    updateRegistration(0, pageModelPosition);


                    // With no model or no position the value stays 0, so the comparison below is
                    // false and the image ends up GONE.
                    if (pageModelPosition != null) {
                        // read pageModel.position.get()
                        pageModelPositionGet = pageModelPosition.get();
                    }


                        // read pageModel.position.get() == 1
                        pageModelPositionGetImageViewVisiblePageModelPosition1ViewGoneImageViewGone = (pageModelPositionGet) == (1);
                    if((dirtyFlags & 0xdL) != 0) {
                        if(pageModelPositionGetImageViewVisiblePageModelPosition1ViewGoneImageViewGone) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                        // read pageModel.position.get() == 1 ? View.VISIBLE : View.GONE
                        pageModelPositionGetImageViewGone = ((pageModelPositionGetImageViewVisiblePageModelPosition1ViewGoneImageViewGone) ? (View.VISIBLE) : (View.GONE));
            }
            // 0xe combines groupTitle 0x2, model 0x4 and invalidate 0x8.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (pageModel != null) {
                        // read pageModel.groupTitle
                        pageModelGroupTitle = pageModel.groupTitle;
                    }
                    // As with slot 0, registering null releases any earlier groupTitle observable.
                    updateRegistration(1, pageModelGroupTitle);


                    // A missing model or groupTitle leaves the text null.
                    if (pageModelGroupTitle != null) {
                        // read pageModel.groupTitle.get()
                        pageModelGroupTitleGet = pageModelGroupTitle.get();
                    }
            }
        }
        // For example, position 1 gives VISIBLE, while 0 or 2 gives GONE. A change to groupTitle
        // alone does not touch the visibility.
        if ((dirtyFlags & 0xdL) != 0) {

            this.imageView.setVisibility(pageModelPositionGetImageViewGone);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The title is set only when bit 0x2, 0x4 or 0x8 is present in the snapshot.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, pageModelGroupTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pageModel.position
        flag 1 (0x2L): pageModel.groupTitle
        flag 2 (0x4L): pageModel
        flag 3 (0x8L): invalidateAll
    flag conditional expressions
        pageModel.position.get() == 1 ? View.VISIBLE : View.GONE
    */
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    /**
     * The root is kept only here, since the base class is not given it.
     */
    private final AutoConstraintLayout mboundView0;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only verticalGrid is found by id; the root, title and image come from binding tags.
        sViewsWithIds. put(R.id.verticalGrid, 3);
    }
}
