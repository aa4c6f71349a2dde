/*
 * Binds an HPicViewInfo to a CPDetailRecommendPicComponent: the cover image and OTT tags go
 * through Glide, and the title and two colour variants of the secondary text are set on the
 * component. Whether the component shows as playing, and which play icon it uses, depends on state
 * flag 3 and on whether the resolved action is supported. That state is re-applied on data
 * changes, on status 3 and on focus. A focus change that arrives before the deferred component
 * exists is remembered in pendingFocus and replayed in onShow.
 */
package app.feeds;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPDetailRecommendPicComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.holder.BaseComponentBinder;
import jq.ColorParser;
import app.glide.GlideUtils;
import app.viewconvert.HPicViewTypeConvert;
import app.poster.HPicCard;

public class CPDetailRecommendPicViewModel extends HPicCard<CPDetailRecommendPicComponent, BaseComponentBinder<CPDetailRecommendPicComponent, HPicViewInfo>> {

    /**
     * Set when a focus change arrives before the component is created. onShow replays the refresh
     * and clears it; onHide drops it so a hidden card does not replay a stale focus change.
     */
    private final AtomicBoolean pendingFocus = new AtomicBoolean(false);

    /**
     * The play icon shown while not focused: the normal one of the legacy pair, whose alternate
     * the focused branch shows.
     */
    private final int focusResource = UiTypeCompat.getLegacyValue(null);

    /**
     * The component draws the focus look, so it takes the focus resource.
     */
    private CPDetailRecommendPicComponent getFocusHelper() {
        return getComponent();
    }

    /**
     * Repaints only while focused, so an unfocused card keeps the state its last update left.
     */
    private void refreshIfFocused() {
        if (isFocusedState()) {
            updateComponentState();
        }
    }

    /**
     * Branches on state flag 3. When it is set, the component is marked playing and the icon is
     * the alternate legacy drawable for the current UI type. When it is clear, the component is
     * not playing and the icon gets focusResource. In both branches the icon is visible only if
     * DesignUIUtils accepts the action from the superclass resolveAction, which is called
     * directly, so a subclass override is not consulted.
     */
    private void updateComponentState() {
        CPDetailRecommendPicComponent component = getComponent();
        if (getStateFlag(3)) {
            component.setPlaying(true);
            if (DesignUIUtils.isActionSupported(super.resolveAction())) {
                component.setPlayIconVisible(true);
                component.setPlayIconDrawable(DrawableGetter.getDrawable(UiTypeCompat.getLegacyValueAlt(getUiType())));
            } else {
                component.setPlayIconVisible(false);
            }
        } else {
            component.setPlaying(false);
            if (DesignUIUtils.isActionSupported(super.resolveAction())) {
                component.setPlayIconVisible(true);
                if (getFocusHelper() != null) {
                    getFocusHelper().setFocusResource(focusResource);
                }
            } else {
                component.setPlayIconVisible(false);
            }
        }
    }

    @Override
    public void onDataChanged(String key, UiType itemType, String reason, String focusItemId) {
        super.onDataChanged(key, itemType, reason, focusItemId);
        // Re-applies the playing and icon state after the base refresh, so the icon drawable
        // follows the current UI type.
        updateComponentState();
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        // Fixed size that applySize replaces with the HPicViewTypeConvert size whenever createView
        // runs.
        setViewSize(556, 128);
        parent.setFocusableInTouchMode(true);
        parent.setFocusable(true);
    }

    @Override
    public void createView(ViewGroup parent, int size) {
        super.createView(parent, size);
        applySize(size);
    }

    @Override
    protected BaseComponentBinder<CPDetailRecommendPicComponent, HPicViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPDetailRecommendPicComponent createComponent() {
        CPDetailRecommendPicComponent component = new CPDetailRecommendPicComponent();
        // The component is deferred, so onFocusChange and onShow must handle isCreated() still
        // being false.
        component.setDeferred(true);
        return component;
    }

    protected void bindImage(HPicViewInfo data) {
        CPDetailRecommendPicComponent component = getComponent();
        // Glide loads data.pic into the component's cover image and hands the result to
        // setCoverDrawable.
        GlideUtils.loadUrlWithSetter(this, data.pic, component.getCoverImage(), component::setCoverDrawable);
        GlideUtils.loadOttTags(this, data.ottTags);
    }

    @Override
    protected boolean onUpdateUI(HPicViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onStateChanged(int status) {
        super.onStateChanged(status);
        // Only status 3 triggers a refresh; other statuses leave the play icon as it was.
        if (status == 3) {
            updateComponentState();
        }
    }

    @Override
    protected boolean bindData(HPicViewInfo data) {
        super.bindData(data);
        bindImage(data);
        getComponent().setTitle(data.mainText);
        bindSecondaryText(data.secondaryText);
        return true;
    }

    protected void applySize(int width) {
        // getPicSize yields a pair: index 0 is the width and index 1 is the height.
        final int[] size = HPicViewTypeConvert.getPicSize(width);
        setViewSize(size[0], size[1]);
    }

    private void bindSecondaryText(String text) {
        // Builds two spannables of the same text, one with both colours at 0.6 alpha and one at
        // full opacity. Each call passes the secondary colour first and the background colour
        // second, and setSubtitles takes the 0.6 version first.
        int textColorSelected = ColorUtils.getSecondaryColorWithAlpha(0.6f);
        int textColorNormal = ColorUtils.getBackgroundColorWithAlpha(0.6f);
        SpannableStringBuilder textSelected = ColorParser.buildSpannable(text, textColorSelected, textColorNormal);

        int textColorSelected2 = ColorUtils.getSecondaryColor();
        int textColorNormal2 = ColorUtils.getBackgroundColor();
        SpannableStringBuilder textSelected2 = ColorParser.buildSpannable(text, textColorSelected2, textColorNormal2);
        getComponent().setSubtitles(textSelected, textSelected2);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);

        // With the component created, the refresh happens now and any pending flag is cleared;
        // otherwise the change waits for onShow.
        if (getComponent().isCreated()) {
            refreshIfFocused();
            pendingFocus.set(false);
        } else {
            pendingFocus.set(true);
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
    }

    @Override
    public void onHide() {
        super.onHide();
        pendingFocus.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Replays a deferred focus change. refreshIfFocused checks focus again, so a card that
        // lost focus in the meantime is not repainted.
        if (pendingFocus.get()) {
            refreshIfFocused();
            pendingFocus.set(false);
        }
    }
}
