/*
 * Drives a logo-text card whose logo, focus logo and title can switch between a normal look and a
 * reserved look. onRefreshData applies fixed sizes, colours and marquee after the base class has
 * bound the data. refreshChaseState does the reserve switch only when the extra data's
 * is_reverse_btn value is appointment, add_chase or follow; in every other case it just loads the
 * primary pictures. The reserved state comes from hasReservableVideo, which looks up the action's
 * cid in the local follow record. A cloud chase event reruns refreshChaseState on the current
 * data.
 */
package app.ui.logotext;

import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH60Component;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.cardstyle.EmptyRectStyle;
import app.cardstyle.BaseRectStyle;
import app.ui.holder.LogoTextBinder;

public class LogoTextCurveH60ViewModel extends LogoTextReserveBaseViewModel<LogoTextCurveH60Component> {
    /**
     * True only for the three listed is_reverse_btn values; a missing key gives the empty default
     * and so false, and the card then acts as a plain logo card.
     */
    private boolean isReverseButtonType() {
        String reverseBtnValue = TvVideoUtils.getStringValue(getExtraData(), "is_reverse_btn", "");
        return TextUtils.equals("appointment", reverseBtnValue) || TextUtils.equals("add_chase", reverseBtnValue) || TextUtils.equals("follow", reverseBtnValue);
    }

    /**
     * An empty or null URL returns early, so whatever focus logo the component already holds stays
     * in place.
     */
    private void loadFocusLogo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // SIZE_ORIGINAL asks Glide to decode at the picture's own size rather than the target's
        // size; the component's setter is passed along to receive the loaded drawable.
        RequestBuilder builder = (RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(url).override(Target.SIZE_ORIGINAL);
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getBgImage(), getComponent()::setFocusLogoDrawable);
    }

    /**
     * Same early return as loadFocusLogo: an empty URL keeps the current logo.
     */
    private void loadLogo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestBuilder builder = (RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(url).override(Target.SIZE_ORIGINAL);
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getLogoImage(), getComponent()::setLogoDrawable);
    }

    @Override
    protected void refreshChaseState(LogoTextViewInfo info) {
        setDrawablesBound(false);
        // Non-reserve cards keep whatever title is already set and show only the primary pictures.
        if (!isReverseButtonType()) {
            loadLogo(info.logoPic);
            loadFocusLogo(info.focusLogoPic);
            return;
        }
        // The reserved state is queried once and reused for the title and both pictures, so the
        // three cannot disagree within one refresh.
        boolean reversed = hasReservableVideo();
        setReserveState(reversed);
        String title;
        if (reversed) {
            // Reserved title order: the item's button_reversed_text extra first, then the app
            // string resource when that extra is empty.
            title = TvVideoUtils.getStringExtra(getItemInfo(), "button_reversed_text", "");
            if (TextUtils.isEmpty(title)) {
                title = ApplicationConfig.getAppContext().getString(R.string.reversedButtonText);
            }
        } else {
            title = info.mainText;
        }
        getComponent().setTitle(title);
        // Second pictures are used only when reserved, and an empty one falls back to the primary
        // picture; for example, reserved with an empty secondLogoPic loads logoPic.
        String logo = reversed ? info.secondLogoPic : info.logoPic;
        if (TextUtils.isEmpty(logo)) {
            logo = info.logoPic;
        }
        loadLogo(logo);

        String focusLogo = reversed ? info.focusSecondLogoPic : info.focusLogoPic;
        if (TextUtils.isEmpty(focusLogo)) {
            focusLogo = info.focusLogoPic;
        }
        loadFocusLogo(focusLogo);
    }

    @Override
    public LogoTextCurveH60Component createComponent() {
        LogoTextCurveH60Component component = new LogoTextCurveH60Component();
        component.setFocusEnabled(true);
        component.setMarquee(true);
        return component;
    }

    @Override
    protected LogoTextBinder<LogoTextCurveH60Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public BaseRectStyle createCssData() {
        return new EmptyRectStyle();
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo info) {
        super.onRefreshData(info);
        getComponent().setNormalDrawable(DrawableGetter.getDrawable(R.drawable.curveLogoTextBg));
        getComponent().setLogoHeight(32);
        getComponent().setBoxWidth(300);
        getComponent().setIconGap(8);
        getComponent().setTextSize(28);
        getComponent().setPrimaryColor(DrawableGetter.getColor(R.color.curveTextPrimary));
        getComponent().setMarquee(true);
    }

    @Override
    public boolean hasReservableVideo() {
        // True only when the action has a cid argument, the card is a reserve-button type, and the
        // local follow record for that cid has a non-empty cover id. A null cid Value is looked up
        // as an empty string, and a missing record gives false.
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("cid")) {
            Value cid = action.actionArgs.get("cid");
            if (isReverseButtonType()) {
                String cidString = cid == null ? "" : cid.strVal;
                VideoInfo videoInfo = FollowManageProxy.getInstance().getLocalVideoRecord(cidString, "");
                if (videoInfo != null) {
                    return !TextUtils.isEmpty(videoInfo.c_cover_id);
                }
            }
        }
        return false;
    }

    @Override
    protected void handleChaseCloudEvent(String cid, Action action) {
        // The event's cid and action are ignored; the whole state is rebuilt from getData2(),
        // which re-queries the follow record.
        refreshChaseState(getData2());
    }
}
