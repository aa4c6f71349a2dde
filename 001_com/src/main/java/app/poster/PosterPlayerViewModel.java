/*
 * Binds poster-player data to a reserve-poster component. onUpdateUI stores the info and shows the
 * card only when it has a poster URL. onDataApplied sets the texts, the badge and the gradient,
 * and builds typeTextMap from the typed tags. bindData loads the OTT tags and the poster image,
 * and turns typeTextMap into tag text. The tags therefore appear only if onDataApplied built the
 * map before bindData reads it.
 */
package app.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerWithLeftTopTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.ReservePosterW260H468Component;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.widget.TagSpan;

import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.glide.GlideUtils;
import app.ui.TypedTagHelper;
import app.viewconvert.PosterPlayerLeftTopTextViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;

import java.util.LinkedHashMap;
import java.util.List;

public class PosterPlayerViewModel extends BaseComponentViewModel<PosterPlayerWithLeftTopTextViewInfo, ReservePosterW260H468Component> {

    private PosterPlayerWithLeftTopTextViewInfo posterInfo;
    private LinkedHashMap<String, TagSpan> typeTextMap;

    /**
     * True only when actionTips is non-empty, an action resolves, that action yields a non-empty
     * cid, and no follow record exists for the cid. An already-followed cid hides the badge.
     */
    private boolean shouldShowActionTips() {
        if (posterInfo != null && !TextUtils.isEmpty(posterInfo.actionTips)) {
            // 需要根据action去判断
            Action action = resolveAction();
            if (action == null) {
                return false;
            }
            String cid = DetailPageUtils.getActionArgValue(action);
            if (TextUtils.isEmpty(cid)) {
                return false;
            }
            return FollowManageProxy.getInstance().getRecordByCid(cid) == null;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The card grows by a factor of 1.1 on focus, and its size comes from the type converter's
        // default for 4.
        setFocusScale(1.1f);
        int[] size = PosterPlayerLeftTopTextViewTypeConvert.defaultSize(4);
        setViewSize(size[0], size[1]);
    }

    @Override
    protected Class<PosterPlayerWithLeftTopTextViewInfo> getDataClass() {
        return PosterPlayerWithLeftTopTextViewInfo.class;
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    @Override
    public ReservePosterW260H468Component createComponent() {
        return new ReservePosterW260H468Component();
    }

    @Override
    protected boolean bindData(PosterPlayerWithLeftTopTextViewInfo data) {
        super.bindData(data);
        //ott_tag
        GlideUtils.loadOttTags(this, data.ottTags);
        GlideUtils.loadUrlWithSetter(this, data.posterUrl, getComponent().getMainImage(), this::applyPoster);
        if (typeTextMap == null || typeTextMap.isEmpty()) {
            getComponent().setTags(null);
        } else {
            // The tags are bound with this model as owner, and resetPlayer serves as the callback
            // that clears them.
            List<CharSequence> chars = TypedTagHelper.toCharSequencesAndBind(typeTextMap, this, this::resetPlayer);
            getComponent().setTags(chars);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterPlayerWithLeftTopTextViewInfo data) {
        posterInfo = data;
        // posterInfo is stored before the check. Null data short-circuits, so posterUrl is read
        // only when data exists.
        setShown(data != null && !TextUtils.isEmpty(posterInfo.posterUrl));
        return super.onUpdateUI(data);
    }

    @Override
    protected void onDataApplied(PosterPlayerWithLeftTopTextViewInfo data) {
        super.onDataApplied(data);
        if (data == null) return;
        getComponent().setTitle(data.mainTitle);
        getComponent().setSubtitle(data.secondTitle);
        getComponent().setTopLabel(data.onlinePrompt);
        getComponent().setBadge(shouldShowActionTips(), data.actionTips);
        getComponent().setGradientColor(data.maskFgColor);
        getComponent().setSubtitleText(data.reversedTips); //已预约tips
        // The map is rebuilt on each apply. Typed tags take priority over thirdaryText, and their
        // branch clears the tip so tip and tags never show together.
        typeTextMap = null;
        if (data.typedTags != null && !ListUtils.isEmpty(data.typedTags.typeTextTags)) {
            typeTextMap = TypedTagHelper.buildStyle2And3Map(data.typedTags.typeTextTags);
            getComponent().setTip(null);
        } else if (!TextUtils.isEmpty(data.thirdaryText)) { //然后设置第三行tip
            getComponent().setTip(data.thirdaryText);
        } else {
            // With neither typed tags nor third-row text, both the tip and the tags are cleared.
            getComponent().setTip(null);
            getComponent().setTags(null);
        }
    }

    private void resetPlayer() {
        getComponent().clearTags();
    }

    private void applyPoster(Drawable drawable) {
        getComponent().setMainDrawable(drawable);
        // Invalidates after the new drawable is set so the poster redraws.
        getComponent().invalidate();
    }
}
