/*
 * Binds a PosterViewInfo to a poster card. The component gets the main text as a content
 * description, the secondary text and a styled badge line. onUpdateUI builds that badge line from
 * the first corner text and thirdaryText, sets which lines show through the PosterViewModelBase
 * checks, and cancels and clears the primary drawable so no earlier image stays. The component is
 * reached through the PosterPresenter created in createBinding. Focus scale grows to 1.15 for a
 * posterType of 9.
 */
package app.viewmodel2;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.component.PosterTextBellowCenterComponent;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModelBase;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.poster.PosterCard;

import poster.PosterPresenter;

public final class PosterTextBellowCenterModel extends PosterCard<PosterTextBellowCenterComponent,
        PosterPresenter<PosterTextBellowCenterComponent>> {

    /**
     * Example: a first corner text "HD" and thirdaryText "Ep 3" give "HD | Ep 3". The secondary
     * color covers [0,2), the subtitle color covers the separator [2,5), and the tertiary color
     * plus a 0.85714287 relative size cover [5,9). When only one part is present it is styled
     * alone; when neither is present the builder stays empty.
     */
    private SpannableStringBuilder buildSubtitleText(PosterViewInfo posterInfo) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A null or empty cornerTexts list gives an empty mark; only the first corner text is ever
        // used.
        String mark = posterInfo.cornerTexts != null && posterInfo.cornerTexts.size() > 0 ? posterInfo.cornerTexts.get(0).text : "";
        if (!TextUtils.isEmpty(posterInfo.thirdaryText) && !TextUtils.isEmpty(mark)) {
            ssb.append(mark);
            int markEnd = ssb.length();
            ssb.append(" | ");
            int splitEnd = ssb.length();
            ssb.append(posterInfo.thirdaryText);
            int descEnd = ssb.length();

            ForegroundColorSpan span1 = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            ForegroundColorSpan span2 = new ForegroundColorSpan(ColorUtils.getSubtitleColor());
            ForegroundColorSpan span3 = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan span4 = new RelativeSizeSpan(0.85714287f);
            ssb.setSpan(span1, 0, markEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span2, markEnd, splitEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span3, splitEnd, descEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span4, splitEnd, descEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        } else if (!TextUtils.isEmpty(posterInfo.thirdaryText)) {
            ssb.append(posterInfo.thirdaryText);
            int descEnd = ssb.length();
            ForegroundColorSpan span1 = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan span2 = new RelativeSizeSpan(0.85714287f);
            ssb.setSpan(span1, 0, descEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span2, 0, descEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(mark)) {
            ssb.append(mark);
            int markEnd = ssb.length();
            ForegroundColorSpan span1 = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            ssb.setSpan(span1, 0, markEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return ssb;
    }


    /**
     * Runs each PosterViewModelBase check twice, first with false and then with true, and passes
     * the four results to setLineVisibility in that order. Null info leaves the lines unchanged.
     */
    private void bindMarkFlags(PosterViewInfo posterInfo) {
        if (posterInfo == null) {
            return;
        }
        boolean showMainText = PosterViewModelBase.shouldShowMainText(posterInfo, false);
        boolean shouldShowSecondaryText = PosterViewModelBase.shouldShowSecondaryText(posterInfo, false);
        boolean supportBlackFont = PosterViewModelBase.shouldShowMainText(posterInfo, true);
        boolean supportAlwaysFocus = PosterViewModelBase.shouldShowSecondaryText(posterInfo, true);
        getBinding().getComponent().setLineVisibility(showMainText, shouldShowSecondaryText, supportBlackFont, supportAlwaysFocus);
    }

    @Override
    protected PosterPresenter<PosterTextBellowCenterComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public PosterTextBellowCenterComponent createComponent() {
        return new PosterTextBellowCenterComponent();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        applyPosterSize(101);
    }

    public void setBadgeVisible(boolean visible) {
        getBinding().getComponent().setBadgeVisible(visible);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the EventCollector before the base handles it.
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        TVCommonLog.isDebug();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        // Expects non-null data, since its fields are read right after super.
        super.onUpdateUI(data);
        getBinding().getComponent().setContentDesc(data.mainText);

        getBinding().getComponent().setSecondaryText(data.secondaryText);
        getBinding().getComponent().setBadgeText(buildSubtitleText(data));
        bindMarkFlags(data);

        // Cancels any pending load on the primary drawable and clears it, so the card never shows
        // an image from earlier data; no new primary image is requested here.
        GlideServiceHelper.getGlideService().cancel(getRootView(), getBinding().getComponent().getPrimaryDrawable());
        getBinding().getComponent().setPrimaryDrawable(null);
        return true;
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
    }

    /**
     * Returns 1.15 when the bound data's posterType is 9; otherwise, including when no data is
     * bound, the base scale applies.
     */
    @Override
    public float getFocusScale() {
        if (getBinding().getData() != null
                && (getBinding().getData().posterType == 9
                || getBinding().getData().posterType == 9
                || getBinding().getData().posterType == 9)) {
            return 1.15f;
        }
        return super.getFocusScale();
    }
}
