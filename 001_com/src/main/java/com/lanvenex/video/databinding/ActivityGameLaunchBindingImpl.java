package com.lanvenex.video.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

/**
 * Concrete binding of activity_game_launch: finds the three views by id. isKtv is kept for the
 * activity; the layout binds no expression to it, so executeBindings only clears the pending state.
 */
public class ActivityGameLaunchBindingImpl extends ActivityGameLaunchBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.game_loading_lottie_view, 1);
        sViewsWithIds.put(R.id.game_loading_progress, 2);
        sViewsWithIds.put(R.id.tips_view, 3);
    }

    /**
     * Four slots: the root at index 0 plus the three views found by id.
     */
    public ActivityGameLaunchBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityGameLaunchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setIsKtv(boolean isKtv) {
        this.mIsKtv = isKtv;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * isKtv has no generated variable id, so every id is declined.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }

    private long dirtyFlags = -1L;
}
