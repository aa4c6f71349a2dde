/*
 * Presents a looping poster with text under the picture and recolors its texts from match flags in
 * the item's extra data. applyMatchStyle decides every color. A live match gets the live tag and
 * highlight colors. A VOD match highlights only when state flag 3 is set and the view isn't
 * focused. Anything else gets default colors. Colors are reapplied on bind, on each postRefresh,
 * on state 3 and on focus changes. A focus change that arrives before the component exists is
 * remembered in pendingRefresh16, replayed on the next onShow, and dropped on stop.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPPosterLoopTextBellowPicComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cardstyle.IconTextPresenter;
import app.cardstyle.ImageCard;
import app.poster.PosterViewLoopModel;

public class PosterLoopTextBellowPicPresenter extends PosterViewLoopModel<CPPosterLoopTextBellowPicComponent> {

    /**
     * Set when a focus change arrives before the component is created; cleared once the refresh
     * runs or the view stops.
     */
    private final AtomicBoolean pendingRefresh16 = new AtomicBoolean(false);

    /**
     * Focused views take the full postRefresh path; unfocused ones only get their colors
     * reapplied.
     */
    private void refreshByFocusState() {
        if (isFocusedState()) {
            postRefresh();
        } else {
            applyMatchStyle();
        }
    }

    @Override
    protected void postRefresh() {
        applyMatchStyle();
        super.postRefresh();
    }

    private boolean isMatchLiveStyle() {
        Map<String, Value> attrs = getExtraData();
        // Missing extra data or a missing key both read as false.
        return attrs != null && TvVideoUtils.getBoolValue(attrs, "key_in_match_live_style", false);
    }

    private boolean isMatchVodStyle() {
        Map<String, Value> attrs = getExtraData();
        return attrs != null && TvVideoUtils.getBoolValue(attrs, "key_in_match_vod_style", false);
    }

    /**
     * The live flag is checked first, so an item with both flags set is styled as live; with
     * neither flag the tag logo size is left as it was.
     */
    private void applyMatchStyle() {
        boolean isLive = isMatchLiveStyle();
        boolean isVod = isMatchVodStyle();
        if (isLive) {
            setTagLogoSize(R.drawable.match_live_tag);
            setMainTextColor(ColorUtils.getLiveHighlightColor());
            // State flag 3 turns the third and sub texts to the live highlight; otherwise they use
            // the default colors.
            if (getStateFlag(3)) {
                setThirdaryTextColor(ColorUtils.getLiveHighlightColor());
                setSubTextColor(ColorUtils.getLiveHighlightColor());
            } else {
                setThirdaryTextColor(DrawableGetter.getColor(ResourceIds.ui_color_j2));
                setSubTextColor(DrawableGetter.getColor(ResourceIds.ui_color_c1));
            }

        } else if (isVod) {
            setTagLogoSize(-1);
            setMainTextColor(DrawableGetter.getColor(ResourceIds.ui_color_lower_x2));
            // For VOD, focus takes precedence over state flag 3, so a focused item keeps default
            // colors even with the flag set.
            if (isFocusedState()) {
                setThirdaryTextColor(DrawableGetter.getColor(ResourceIds.ui_color_j2));
                setSubTextColor(DrawableGetter.getColor(ResourceIds.ui_color_c1));
            } else if (getStateFlag(3)) {
                setThirdaryTextColor(ColorUtils.getLiveHighlightColor());
                setSubTextColor(ColorUtils.getLiveHighlightColor());
            } else {
                setThirdaryTextColor(DrawableGetter.getColor(ResourceIds.ui_color_j2));
                setSubTextColor(DrawableGetter.getColor(ResourceIds.ui_color_c1));
            }

        } else {
            setThirdaryTextColor(DrawableGetter.getColor(ResourceIds.ui_color_j2));
            setSubTextColor(DrawableGetter.getColor(ResourceIds.ui_color_c1));
            setMainTextColor(DrawableGetter.getColor(ResourceIds.ui_color_lower_x2));
        }
    }

    @Override
    public ImageCard createCssData() {
        return new IconTextPresenter();
    }

    @Override
    public CPPosterLoopTextBellowPicComponent createComponent() {
        CPPosterLoopTextBellowPicComponent component = new CPPosterLoopTextBellowPicComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected void onStateChanged(int newState) {
        super.onStateChanged(newState);

        // Entering state 3 re-runs applyMatchStyle so the getStateFlag(3) branches pick the new
        // colors.
        if (newState == 3) {
            postRefresh();
        }
    }

    @Override
    public void onDataChanged(String cssId, UiType uiType, String tvConfig, String alphaTvConfig) {
        super.onDataChanged(cssId, uiType, tvConfig, alphaTvConfig);
        postRefresh();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Defer the style refresh until the component is ready
        if (getComponent().isCreated()) {
            refreshByFocusState();
            // Clears any earlier deferred request, so onShow won't repeat a refresh that just ran.
            pendingRefresh16.set(false);
        } else {
            pendingRefresh16.set(true);
        }
    }

    @Override
    public boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        // posterType 38 gives 556 by 360 with 312 of content; other types give 408 by 278 with 230
        // of content, leaving 48 below the picture in both cases.
        if (data.posterType == 38) {
            setViewSize(556, 360);
            getComponent().setContentHeight(312);
        } else {
            setViewSize(408, 278);
            getComponent().setContentHeight(230);
        }
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        getComponent().setMainText(data.mainText);
        getComponent().setDescription(data.thirdaryText);

        // Colors are set at bind time too, before any focus or state change.
        applyMatchStyle();
    }

    /**
     * Sub text color is routed to the component's focused text color.
     */
    public void setSubTextColor(int color) {
        this.getComponent().setFocusedTextColor(color);
    }

    public void setMainTextColor(int color) {
        this.getComponent().setMainTextColor(color);
    }

    /**
     * Thirdary text color is routed to the component's description color.
     */
    public void setThirdaryTextColor(int color) {
        this.getComponent().setDescriptionColor(color);
    }

    @Override
    protected void onStop2() {
        // 状态置空
        super.onStop2();
        // Drops a pending focus refresh so a later onShow doesn't replay it after stopping.
        pendingRefresh16.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();

        // Replays a deferred focus refresh at most once, using the focus state at show time.
        if (pendingRefresh16.get()) {
            refreshByFocusState();
            pendingRefresh16.set(false);
        }
    }

}
