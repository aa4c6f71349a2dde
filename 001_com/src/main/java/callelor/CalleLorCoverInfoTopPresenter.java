/*
 * Fills the upper half of the card from a CalleLorItem's floatingGrid.playerWindow. Three images
 * are loaded through the image service: poster as the background, MainTitlePic as the cover and
 * secondTitleIcon as the logo. secondTitle becomes the title text. Each loader either starts a
 * load into the matching component image or, when its URL is missing, cancels any pending load on
 * that image and sets it to null. A reused view therefore does not keep an earlier item's picture.
 * The card calls setPosterEnabled to switch drawing of the background on or off.
 */
package callelor;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ui.callelor.vm.CalleLorCoverInfoTopComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.callelor.CalleLorItem;

import app.viewmodel2.BaseComponentViewModel;

/**
 * 每日推荐，上面部分
 */
public class CalleLorCoverInfoTopPresenter extends BaseComponentViewModel<CalleLorItem, CalleLorCoverInfoTopComponent> {
    @Override
    protected Class<CalleLorItem> getDataClass() {
        return CalleLorItem.class;
    }

    @Override
    public CalleLorCoverInfoTopComponent createComponent() {
        return new CalleLorCoverInfoTopComponent();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    protected boolean bindData(CalleLorItem data) {
        // Only floatingGrid is required. A null playerWindow still binds, giving three cleared
        // images and an empty title.
        if (data == null || data.floatingGrid == null) {
            return false;
        }
        CalleLorCoverInfoTopComponent component = getComponent();
        if (component == null) {
            return false;
        }
        // Each loader checks playerWindow itself, so these calls are safe to make with a null
        // playerWindow. The title falls back to "" rather than null.
        loadPoster(data.floatingGrid, component);
        loadMainTitlePic(data.floatingGrid, component);
        loadSecondTitleIcon(data.floatingGrid, component);
        component.setTitle(data.floatingGrid.playerWindow != null ? data.floatingGrid.playerWindow.secondTitle : "");
        return true;
    }

    private void loadPoster(VideoPlayFloatingGrid grid, CalleLorCoverInfoTopComponent component) {
        // The pending load is cancelled before the image is cleared, so a request started for the
        // previous item cannot fill the image after it was emptied.
        if (grid.playerWindow == null || TextUtils.isEmpty(grid.playerWindow.poster)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), component.getBackgroundImage());
            component.setBackgroundImage(null);
            return;
        }
        // 用 bg 作为背景
        GlideServiceHelper.getGlideService().into(this, grid.playerWindow.poster, component.getBackgroundImage(),
                component::setBackgroundImage);
    }

    /**
     * Same cancel-or-load pattern as loadPoster, with one more null level, because MainTitlePic is
     * an object whose url field holds the address.
     */
    private void loadMainTitlePic(VideoPlayFloatingGrid grid, CalleLorCoverInfoTopComponent component) {
        if (grid.playerWindow == null || grid.playerWindow.MainTitlePic == null || TextUtils.isEmpty(grid.playerWindow.MainTitlePic.url)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), component.getCoverImage());
            component.setCoverImage(null);
            return;
        }
        GlideServiceHelper.getGlideService().into(this, grid.playerWindow.MainTitlePic.url, component.getCoverImage(),
                component::setCoverImage);
    }

    /**
     * Same pattern for the logo, keyed on the secondTitleIcon string.
     */
    private void loadSecondTitleIcon(VideoPlayFloatingGrid grid, CalleLorCoverInfoTopComponent component) {
        if (grid.playerWindow == null || TextUtils.isEmpty(grid.playerWindow.secondTitleIcon)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), component.getLogoImage());
            component.setLogoImage(null);
            return;
        }
        GlideServiceHelper.getGlideService().into(this, grid.playerWindow.secondTitleIcon, component.getLogoImage(),
                component::setLogoImage);
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    /**
     * Only changes whether the background image draws. It does nothing before the component or its
     * background image exists.
     */
    public void setPosterEnabled(boolean enabled) {
        CalleLorCoverInfoTopComponent component = getComponent();
        if (component == null || component.getBackgroundImage() == null) {
            return;
        }
        component.getBackgroundImage().setDrawEnabled(enabled);
    }
}
