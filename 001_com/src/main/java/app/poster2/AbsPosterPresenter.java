/*
 * Base presenter for poster cells bound to PosterPlayerViewInfo. It sizes the view from the width,
 * height and anchor height that subclasses supply. On each data refresh it lays the component's
 * images out again and then hands the item to bindPlayerInfo. A focus change runs refreshOnFocus
 * at once if the component is shown. Otherwise a pending flag is set, onShow runs the refresh once
 * and clears the flag, and onHide discards it.
 */
package app.poster2;

import android.view.View;

import app.viewmodel2.BaseComponentViewModel;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.AbsPosterAnchorComponent;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsPosterPresenter<Component extends AbsPosterAnchorComponent> extends BaseComponentViewModel<PosterPlayerViewInfo, Component> {

    /**
     * True while a refresh triggered by a focus change is waiting for the component to be shown.
     */
    private final AtomicBoolean pendingRefresh19 = new AtomicBoolean(false);

    @Override
    public void initView(View view) {
        super.initView(view);
        // The view takes the image size, while the component's content height comes from the
        // anchor height, which can differ from the image height.
        setViewSize(getImageWidth(), getImageHeight());
        getComponent().setContentHeight(getAnchorHeight());
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        getHiveView().setUseFixScale(true);
    }

    @Override
    protected Class<PosterPlayerViewInfo> getDataClass() {
        return PosterPlayerViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(PosterPlayerViewInfo item) {
        super.onUpdateUI(item);
        return true;
    }

    @Override
    protected void onRefreshData(PosterPlayerViewInfo item) {
        super.onRefreshData(item);
        // The layout is redone at the component's current width and content height before subclass
        // binding runs. It is skipped if there is no component yet.
        if(getComponent() != null) {
            getComponent().layoutImages(getComponent().getWidth(), getComponent().getContentHeight());
        }
        bindPlayerInfo(item);
    }

    public abstract void bindPlayerInfo(PosterPlayerViewInfo item);

    @Override
    protected void onError(int errorCode) {
        super.onError(errorCode);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);

        // Refresh now if the component is visible, otherwise defer until it is shown
        if (getComponent().isShown()) {
            refreshOnFocus();
            // Any earlier deferred refresh is cleared because the refresh has just run. Focus gain
            // and focus loss both trigger it.
            pendingRefresh19.set(false);
        } else {
            pendingRefresh19.set(true);
        }

    }

    @Override
    public void onHide() {
        super.onHide();
        // A refresh deferred before the component was hidden is dropped, so the next onShow does
        // nothing unless another focus change arrives.
        pendingRefresh19.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();

        // The refresh runs at most once for each deferral, because the flag is cleared right after
        // it.
        if (pendingRefresh19.get()) {
            refreshOnFocus();
            pendingRefresh19.set(false);
        }
    }

    /**
     * Empty hook that subclasses override. It is called on focus changes and on deferred shows.
     */
    public void refreshOnFocus() {
    }

    /**
     * The poster image has been set on the component: its images are laid out again at the
     * component's size, as after a data refresh.
     */
    protected void notifyImageLoaded() {
        // Uses the same layout call as onRefreshData, so an image that arrives late is laid out at
        // the same size.
        if (getComponent() != null) {
            getComponent().layoutImages(getComponent().getWidth(), getComponent().getContentHeight());
        }
    }

    public abstract int getImageHeight();

    public abstract int getAnchorHeight();

    public abstract int getImageWidth();

    @Override
    public boolean isFocusEnabled() {
        return true;
    }
}
