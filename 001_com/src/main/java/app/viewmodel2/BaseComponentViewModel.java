package app.viewmodel2;

import android.view.View;
import android.view.ViewGroup;

import app.preload.PreloadThreadUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.InfoBindViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.concurrent.atomic.AtomicBoolean;

import app.glide.GlideUtils;

import app.ui.component.ComponentHolder;

/**
 * Base view model that hosts a component inside a HiveView and binds data to it.
 *
 * @param <Data> The data type to bind to the view
 * @param <Component> The component displayed on the View
 */
public abstract class BaseComponentViewModel<Data, Component extends BaseComponent> extends InfoBindViewModel<Data> implements ComponentHolder {
    /**
     * Created once in the constructor and never reassigned; every HiveView this model backs is
     * bound to this same instance.
     */
    private final Component mComponent;

    /**
     * Set when a render is posted to the main thread and cleared only after a render binds data,
     * so onStart knows whether a posted update was lost to onStop.
     */
    private final AtomicBoolean mPendingPost = new AtomicBoolean(false);
    private final Runnable mUpdateTask = this::renderPending;

    /**
     * Set by shouldUpdate whenever an update is asked for; onResumeRefresh replays it, and
     * onDataChanged or onStop2 drop it.
     */
    private boolean mPendingUpdate;
    /**
     * The latest data from onUpdateUI, consumed by renderPending; onStop2 clears it so a late
     * render binds nothing.
     */
    private Data mPendingData;

    public BaseComponentViewModel() {
        // Runs from the base constructor, so subclass fields are not yet initialised when
        // createComponent executes.
        mComponent = createComponent();
    }

    public abstract Component createComponent();

    public Component getComponent() {
        return mComponent;
    }

    /**
     * <b>Subclass override this method to update the view</b>
     * @param data current data
     * @return whether the data was bound
     */
    protected boolean bindData(Data data) {
        return true;
    }

    /**
     * Called when the pending data is rendered, right before {@link #bindData}: subclasses put the
     * data's texts and states on the component here, and images in bindData.
     */
    protected void onRefreshData(Data data) {
    }

    /**
     * Called when the model lets go of its data in onStop2, after the pending data is dropped.
     */
    protected void onClearData() {
    }

    /**
     * set the size of the root view
     * @see AutoSizeUtils#setViewSize(View, int, int)
     */
    public void setViewSize(int width, int height) {
        View view = getRootView();
        AutoSizeUtils.setViewSize(view, width, height);
    }

    public static void applyViewState(HiveView hiveView, int viewState, boolean enable) {
        ViewNode.setShadowType(hiveView, viewState, enable);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected void onStateChanged(int states) {
        super.onStateChanged(states);
        HiveView hiveView = getHiveView();
        // State changes are only expected once a root HiveView exists.
        DevAssertion.must(hiveView != null);
        applyViewState(hiveView, states, getStateFlag(states));
    }

    @Override
    public void onDataChanged(String infoKey, UiType type, String styleId, String viewType) {
        // A fresh data change supersedes any update deferred while hidden, so the flag is cleared
        // before the base call may set it again through shouldUpdate.
        mPendingUpdate = false;
        super.onDataChanged(infoKey, type, styleId, viewType);
    }

    @Override
    protected boolean shouldUpdate() {
        // Recorded before the renderable check, so an update refused here is retried on the next
        // resume.
        mPendingUpdate = true;
        return getComponent() != null && getComponent().isCreated();
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        if (mPendingUpdate) {
            // cleanup pending update
            mPendingUpdate = false;
            // Replays the deferred change with the model's current key, UI type, style and view
            // type.
            onDataChanged(getDataKey(), getUiType(), getStyleId(), getViewType());
        }
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        onStart(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        onStop(owner);
    }

    /**
     * The lifecycle start step; subclasses extend it and call super.
     */
    protected void onStart(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        mComponent.startPendingAnimators();
        if (!GlideUtils.isEnabled()) {
            // Re-posts a render that onStop removed from the main-thread queue before it ran.
            if (mPendingPost.get()) {
                ThreadPoolUtils.postRunnableOnMainThread(mUpdateTask);
            }
        }
    }

    protected void onStop(TVLifecycleOwner owner) {
        mComponent.stopAnimators();
        // Resources are only released while in easy mode and while the component is still showing.
        if (isEasyMode() && mComponent.isShowing()) {
            releaseResources();
        }
        super.onLifecycleStopped(owner);
        if (!GlideUtils.isEnabled()) {
            // Drops a queued render so it does not run while stopped; mPendingPost stays set so
            // onStart can re-post it.
            MainThreadUtils.removeCallbacks(mUpdateTask);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        mPendingUpdate = false;
        getComponent().setDeferred(true);

        if (isEasyMode()) {
            getComponent().reset();
        }

        mPendingData = null;
        onClearData();
    }

    @Override
    protected boolean onUpdateUI(Data data) {
        // Stored before the base call so a render triggered from it sees this data.
        mPendingData = data;
        final boolean updated = super.onUpdateUI(data);
        // A model already shown renders new data now; one not yet shown renders it in onShow.
        if (isShown()) {
            scheduleUpdate();
        }
        return updated;
    }

    /**
     * An error code for this view model's data; the base only logs it, subclasses show it.
     */
    protected void onError(int errorCode) {
        com.lanvenex.utils.log.TVCommonLog.w("BaseComponentViewModel", "onError: " + errorCode);
    }

    /**
     * Release all resources
     */
    protected void releaseResources() {

    }

    /**
     * Whether the HiveView switches to easy mode while data is bound
     */
    protected boolean isEasyModeEnabled() {
        return true;
    }

    @Override
    protected void onBindData(Data data) {
        if(isEasyModeEnabled()){
            // Easy mode is switched on before binding and switched off again in onShow.
            getHiveView().setEasyMode(true);
        }
        super.onBindData(data);
        if (getComponent() != null) {
            getComponent().prepareContent();
            getComponent().applyPendingUpdate();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Leaves easy mode when shown, undoing what onBindData set.
        getHiveView().setEasyMode(false);
        if (isBound()) {
            getHiveView().postInvalidate();
        }
        // Applies data and focus the component held back while it was not interactive, before
        // interactivity is turned on.
        if (getComponent().isPendingUpdate()) {
            getComponent().applyPendingUpdate();
            getComponent().setPendingUpdate(false);
        }
        if (getComponent().isPendingFocusChange()) {
            getComponent().setFocused(getComponent().isFocusedState());
            getComponent().setPendingFocusChange(false);
        }
        getComponent().setDeferred(false);
        if (needsUpdateOnResume()) {
            scheduleUpdate();
        }
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    /**
     * Called when the model's poster player takes focus; models that play in their poster react
     * here. Nothing to do in the base.
     */
    protected void onPosterPlayFocused() {
    }

    /**
     * Whether the model runs in easy mode: the HiveView draws in easy mode and onStop releases the
     * resources of a showing component.
     */
    public boolean isEasyMode() {
        return false;
    }

    protected boolean needsUpdateOnResume() {
        return true;
    }

    /**
     * Renders at once on the main or preload thread; from any other thread the render is posted to
     * the main thread.
     */
    protected final void scheduleUpdate() {
        if (GlideUtils.isEnabled()) {
            renderPending();
        } else {
            boolean immediate = MainThreadChecker.isMainThread() || PreloadThreadUtil.isOnPreloadThread();
            if (immediate) {
                renderPending();
            } else {
                mPendingPost.set(true);
                MainThreadUtils.post(mUpdateTask);
            }
        }
    }

    void renderPending() {
        // Nothing to bind until onUpdateUI supplied data, and onStop2 clears it.
        if (mPendingData == null) {
            return;
        }
        if (!getComponent().isCreated() || !isBound()) {
            return;
        }
        onRefreshData(mPendingData);
        bindData(mPendingData);
        // Cleared only after a successful bind, so an early return leaves a posted render eligible
        // for re-posting in onStart.
        mPendingPost.set(false);
    }

    @Override
    public void onViewCreated(View view) {
        HiveView hiveView = getHiveView();
        // Detaches the component from the previous root view before binding it to the new one.
        if (hiveView != null) {
            // unbind resources holding by component after HiveView released
            hiveView.bind(null, null);
        }
        super.onViewCreated(view);
        if (view != null) {
            // The root view is assumed to be a HiveView; createView always creates one.
            HiveView backingHiveView = (HiveView) view;
            backingHiveView.bind(mComponent, getLifecycleOwner());
            backingHiveView.setEasyMode(isEasyMode());
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        onViewCreated(view);
        // Only views without an id get the default id, so an id set earlier is kept.
        if (view.getId() == View.NO_ID) {
            view.setId(getViewId());
        }
    }

    /**
     * returns the id given to the root view when it has none
     */
    public int getViewId() {
        return R.id.view_model_root;
    }

    /**
     * Whether the root view takes focus; by default the component decides.
     */
    public boolean isFocusEnabled() {
        return mComponent instanceof TVBaseComponent && ((TVBaseComponent) mComponent).isFocusEnabled();
    }

    public HiveView getHiveView() {
        return (HiveView) getRootView();
    }

    @Override
    public final void createView(ViewGroup parent) {
        HiveView hiveView = HiveView.createWithLifecycle(parent.getContext(), null, getLifecycleOwner());
        // Focus is off unless the model or its component enables it; subclasses such as
        // focusable buttons may also switch it on in initView.
        hiveView.setFocusable(isFocusEnabled());
        hiveView.setFocusableInTouchMode(isFocusEnabled());
        initView(hiveView);
    }

    @Override
    public void createView(ViewGroup parent, int viewType) {
        super.createView(parent, viewType);
    }

    public boolean isShowed() {
        TVLifecycleOwner lifecycleOwner = getLifecycleOwnerRef() == null ? null : getLifecycleOwnerRef().get();
        if (lifecycleOwner == null) {
            return false;
        }
        // True only once the lifecycle owner has reached at least SHOWED; a missing or collected
        // owner counts as not showed.
        return lifecycleOwner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED);
    }
}
