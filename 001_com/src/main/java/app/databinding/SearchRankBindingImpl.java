package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.search.utils.SearchRankListView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

/**
 * Binding of fragment_search_suggestion (SearchSuggestionFragment): its views found by id; the
 * layout binds no expressions.
 */
public class SearchRankBindingImpl extends SearchRankBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.suggestionButton, 1);
        sViewsWithIds.put(R.id.suggestionRowGrid, 2);
        sViewsWithIds.put(R.id.suggestionImageOne, 3);
        sViewsWithIds.put(R.id.suggestionImageTwo, 4);
        sViewsWithIds.put(R.id.suggestionImageThree, 5);
        sViewsWithIds.put(R.id.suggestionTextOne, 6);
        sViewsWithIds.put(R.id.suggestionTextTwo, 7);
        sViewsWithIds.put(R.id.suggestionTextThree, 8);
        sViewsWithIds.put(R.id.suggestionTextFour, 9);
        sViewsWithIds.put(R.id.suggestionTextFive, 10);
        sViewsWithIds.put(R.id.suggestionLoading, 11);
        sViewsWithIds.put(R.id.suggestionRankList, 12);
    }

    private long mDirtyFlags = -1L;

    public SearchRankBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private SearchRankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (NinePatchTextButton) bindings[1], (HorizontalScrollGridView) bindings[2],
                (TVCompatImageView) bindings[3], (TVCompatImageView) bindings[4], (TVCompatImageView) bindings[5],
                (TVCompatTextView) bindings[6], (TVCompatTextView) bindings[7], (TVCompatTextView) bindings[8],
                (TVCompatTextView) bindings[9], (TVCompatTextView) bindings[10], (TVLoadingView) bindings[11],
                (SearchRankListView) bindings[12]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
