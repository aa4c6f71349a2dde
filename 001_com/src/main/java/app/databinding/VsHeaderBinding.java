/*
 * Links a match versus-header layout's sixteen views to the fields of MatchVsHeaderBinding and
 * keeps its root as a private field; no data is bound. The constructor maps the views, clears the
 * root's tag and calls invalidateAll. The scheduled pass only resets the dirty flag, so afterwards
 * hasPendingBindings returns false until invalidateAll runs again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.tencent.qqlivetv.model.sports.MatchDetailHeaderVsView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public class VsHeaderBinding extends app.databinding.MatchVsHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fifteen ids take slots 1 to 15; slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_team, 1);
        sViewsWithIds.put(R.id.player_list, 2);
        sViewsWithIds.put(R.id.player_list_first_title, 3);
        sViewsWithIds.put(R.id.player_list_second_title, 4);
        sViewsWithIds.put(R.id.second_team, 5);
        sViewsWithIds.put(R.id.team_referee_container, 6);
        sViewsWithIds.put(R.id.team_referee_name, 7);
        sViewsWithIds.put(R.id.team_referee_player_list, 8);
        sViewsWithIds.put(R.id.vs_view, 9);
        sViewsWithIds.put(R.id.vs_view_left_score, 10);
        sViewsWithIds.put(R.id.score_text, 11);
        sViewsWithIds.put(R.id.home_name_text, 12);
        sViewsWithIds.put(R.id.away_name_text, 13);
        sViewsWithIds.put(R.id.status_text, 14);
        sViewsWithIds.put(R.id.title_text, 15);
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final TVCompatConstraintLayout rootLayout;

    public VsHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root at 0 plus the fifteen id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private VsHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order does not follow slot numbers: slot 10 comes first, slots 8 and 9
        // follow 2, and 11 to 15 come last. Each cast must match the view type the layout declares
        // for that id.
        super(bindingComponent, root, 0
            , (TVCompatTextView) bindings[10]
            , (TVCompatConstraintLayout) bindings[1]
            , (TVCompatConstraintLayout) bindings[5]
            , (HiveView) bindings[2]
            , (MatchDetailHeaderVsView) bindings[8]
            , (TvRecycleTiledLayout) bindings[9]
            , (TVCompatTextView) bindings[6]
            , (TVCompatTextView) bindings[7]
            , (TVCompatTextView) bindings[3]
            , (TVCompatTextView) bindings[4]
            , (TVCompatTextView) bindings[11]
            , (TVCompatTextView) bindings[12]
            , (TVCompatTextView) bindings[13]
            , (TVCompatTextView) bindings[14]
            , (TVCompatTextView) bindings[15]
            );
        this.rootLayout = (TVCompatConstraintLayout) bindings[0];
        // Clearing the root's layout tag leaves no binding marker on it once mapping is done.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Reset under the same lock that guards hasPendingBindings and invalidateAll.
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            // Sets the one bit this class uses; any nonzero value makes hasPendingBindings true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
