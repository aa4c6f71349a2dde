/*
 * Fills a text-below-picture poster whose bottom row shows at most two typed tags, in a normal and
 * a highlighted variant. onBindData drives each bind: it derives the highlight flag from the
 * item's extra data, sets the title, builds a styled subtitle, sets tag visibility, shows or hides
 * the corner icon, and builds both typed-tag strings. A tag whose clientTagType is 1 takes its
 * text from watch history, looked up by an id pulled from the bound action's arguments. bindData
 * cancels any pending image request for the primary drawable and clears it.
 */
package poster3;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextTag;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextBellowPicTypedTagComponent;
import com.tencent.qqlivetv.arch.viewmodels.BoolStateListener;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModelBase;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.List;
import java.util.Map;

import app.poster.PosterCard;
import app.util.TimeUtils2;
import poster.PosterPresenter;

/**
 * 非标图文，支持两个typeTag的模板
 */

public final class PosterTextBellowPicTypedTagModel extends PosterCard<CPPosterTextBellowPicTypedTagComponent, PosterPresenter<CPPosterTextBellowPicTypedTagComponent>> {
    /**
     * Set to true by enableHighlight; updateHighlightState recomputes it on every bind from the
     * bound item's extra data.
     */
    private boolean highlightEnabled;

    /**
     * When non-null, this listener gets the new focus state after the superclass has handled each
     * focus change.
     */
    private BoolStateListener focusHandler;
    @Override
    public CPPosterTextBellowPicTypedTagComponent createComponent() {
        CPPosterTextBellowPicTypedTagComponent component = new CPPosterTextBellowPicTypedTagComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (focusHandler != null) {
            focusHandler.onStateChanged(hasFocus);
        }
    }

    @Override
    protected PosterPresenter<CPPosterTextBellowPicTypedTagComponent> createBinding() {
        return new PosterPresenter<>();
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        applyPosterSize(9);
    }

    @Override
    public Boolean isReportEnabled() {
        // Reporting is turned off only when the action argument prefer_refreshing equals 1. Any
        // other value, including a missing one (read as 0), turns it on. Without an action or its
        // arguments, the superclass decides.
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null) {
            long preferRefreshing = TvVideoUtils.getLongValue(action.actionArgs, "prefer_refreshing", 0);
            return preferRefreshing != 1;
        }
        return super.isReportEnabled();
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);

        CPPosterComponent component = (CPPosterComponent) getBinding().getComponent();
        // The pending image load for the current primary drawable is cancelled before the drawable
        // is cleared, so a late result from the previous item cannot land on this poster.
        GlideServiceHelper.getGlideService().cancel(getRootView(),
                component.getPrimaryDrawable());
        component.setPrimaryDrawable(null);
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        // 更新是否显示高亮
        updateHighlightState();

        CPPosterTextBellowPicTypedTagComponent component = getBinding().getComponent();

        if (highlightEnabled) {
            // The empty-string fallback only feeds the highlight helper; the plain title is still
            // converted from the raw mainText.
            String content = TextUtils.isEmpty(data.mainText) ? "" : data.mainText;
            CharSequence title = TvVideoUtils.toCharSequence(data.mainText);
            // The highlight text size is the design value 32 converted to pixels for the current
            // screen.
            CharSequence contentTxt = TvVideoUtils.highlightSpannableWithColorRes(content, ResourceIds.titleTextHighlight, ResourceIds.titleTextNormal, AutoDesignUtils.designpx2px(32));
            component.setTitleAndTag(title, contentTxt);
        } else {
            component.setContentDesc(data.mainText);
        }
        SpannableStringBuilder subtitle = buildPosterSubtitle(data);
        component.setTopText(subtitle);
        component.setSubTitleMaxLines(1);
        component.setTitleMaxLines(2);

        updateTagVisibility(data);


        // 如果textTag存在，显示角标
        TextTag textTag = data.textTag;
        // The icon appears when the textTag has either a picture URL or main text, but the
        // drawable set is the same fixed resource in both cases.
        if (textTag != null && (!TextUtils.isEmpty(textTag.picUrl) || !TextUtils.isEmpty(data.textTag.mainText))) {
            component.getBottomIcon().setDrawable(DrawableGetter.getDrawable(R.drawable.bg_tv_s));
            // 显示typed tag角标
            component.getBottomIcon().setVisible(true);
        } else {
            // textTag不存在，隐藏角标
            component.getBottomIcon().setVisible(false);
        }
        // Both variants return null only when there are no typed tags, so they are null or
        // non-null together. If every tag is rejected, both are empty builders and the bottom text
        // is still made visible.
        CharSequence type = buildTypedTagsText(data.typeTags, false);
        CharSequence alttype = buildTypedTagsText(data.typeTags, true);

        // 如果有属性标则显示
        if (type != null && alttype != null) {
            component.setBottomTexts(type, alttype);
            // 显示typed tag属性标签
            component.setBottomTextVisible(true);
        } else {
            // 隐藏typed tag属性标签
            component.setBottomTextVisible(false);
        }
    }


    /**
     * 计算当前holder对应的数据，是否需要展示高亮效果。
     *
     */
    private void updateHighlightState() {
        // The highlight is on only when key_process_highlight in the extra data equals 1. A null
        // or empty map, a missing key, or any other value turns it off, so the flag is reset on
        // every bind.
        Map<String, Value> extraData = getExtraData();

        boolean shouldShowHighlight = false;
        if (extraData != null && !extraData.isEmpty()) {
            long process_highlight = TvVideoUtils.getLongValue(extraData, "key_process_highlight", 0);
            if(process_highlight == 1){
                shouldShowHighlight = true;
            }
        }

        if (shouldShowHighlight) {
            enableHighlight();
        } else {
            highlightEnabled = false;
        }
    }


    /**
     * Any value set here lasts only until the next onBindData, where updateHighlightState sets the
     * flag again.
     */
    public void enableHighlight() {
        highlightEnabled = true;
    }

    /**
     * The arguments are checked in the order cid, cover_id, id, and the first one with a non-empty
     * strVal wins. An empty string means none matched, and getHistoryTagText treats that as no
     * history.
     */
    private String getActionId() {
        Action action = super.resolveAction();
        if (action != null && action.getActionArgs() != null) {
            if (action.getActionArgs().containsKey("cid") && !TextUtils.isEmpty(action.getActionArgs().get("cid").strVal)) {
                return action.getActionArgs().get("cid").strVal;
            }
            if (action.getActionArgs().containsKey("cover_id") && !TextUtils.isEmpty(action.getActionArgs().get("cover_id").strVal)) {
                return action.getActionArgs().get("cover_id").strVal;
            }
            if (action.getActionArgs().containsKey("id") && !TextUtils.isEmpty(action.getActionArgs().get("id").strVal)) {
                return action.getActionArgs().get("id").strVal;
            }
        }

        return "";
    }

    /**
     * With both parts present, the result is corner text, then " | ", then thirdaryText. For
     * example, "VIP" and "Drama" give "VIP | Drama" with start=3, mid=6 and end=11: the secondary
     * colour covers 0–3, the subtitle colour covers the divider 3–6, and the tertiary colour plus
     * the size reduction to about 86% cover 6–11. With only one part present, just that part is
     * styled the same way.
     */
    private SpannableStringBuilder buildPosterSubtitle(PosterViewInfo data) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String subTitle = "";
        if (data.cornerTexts != null && data.cornerTexts.size() > 0) {
            // Only the first corner text is used; any later entries are ignored.
            subTitle = data.cornerTexts.get(0).text;
        }
        if (!TextUtils.isEmpty(data.thirdaryText) && !TextUtils.isEmpty(subTitle)) {
            ssb.append(subTitle);
            int start = ssb.length();
            ssb.append(" | ");
            int mid = ssb.length();
            ssb.append(data.thirdaryText);
            int end = ssb.length();
            ForegroundColorSpan span1 = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            ForegroundColorSpan span2 = new ForegroundColorSpan(ColorUtils.getSubtitleColor());
            ForegroundColorSpan span3 = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan span4 = new RelativeSizeSpan(0.85714287F);
            ssb.setSpan(span1, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span2, start, mid, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span3, mid, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span4, mid, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(data.thirdaryText)) {
            ssb.append(data.thirdaryText);
            int end = ssb.length();
            ForegroundColorSpan span1 = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan span2 = new RelativeSizeSpan(0.85714287F);
            ssb.setSpan(span1, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(span2, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(subTitle)) {
            ssb.append(subTitle);
            int end = ssb.length();
            ForegroundColorSpan span1 = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            ssb.setSpan(span1, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private void updateTagVisibility(PosterViewInfo data) {
        if (data == null){
            return;
        }

        // The two typed-tag flags come out equal, since hasTypedTextTags looks only at whether the
        // tag list is non-empty.
        boolean showNormalSubtitle = PosterViewModelBase.shouldShowMainText(data, false);
        boolean showNormalTag = hasTypedTextTags(data, false);
        boolean showHighSubtitle = PosterViewModelBase.shouldShowMainText(data, true);
        boolean showHighTag = hasTypedTextTags(data, true);
        getComponent().setTagVisibility(showNormalSubtitle, showHighSubtitle, showNormalTag, showHighTag);
    }

    private boolean hasTypedTextTags(PosterViewInfo data, boolean highlight) {
        return data.typeTags != null && data.typeTags.typeTextTags != null && !data.typeTags.typeTextTags.isEmpty();
    }

    /**
     * The loop stops once two tags are accepted, and null or rejected items do not count toward
     * that limit. For example, [null, A, B, C] gives "A | B".
     */
    private CharSequence buildTypedTagsText(TypedTags typeTags, boolean highlight) {
        if (typeTags == null || typeTags.typeTextTags == null || typeTags.typeTextTags.isEmpty()) {
            return null;
        }

        List<TypedTag> list = typeTags.typeTextTags;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int min = 0;
        for (int i = 0; i < list.size(); i++) {
            TypedTag item = list.get(i);
            if (appendTypedTag(ssb, item, highlight)) {
                min++;
            }
            if (min >= 2) {
                break;
            }
        }
        return ssb;
    }

    /**
     * Returns false without changing the builder when the text is empty. For clientTagType 0, it
     * also returns false when the builder length before the divider plus the tag length would be
     * more than 8. For example, a builder holding "Drama" (5) accepts "Hot" (5+3=8), because the
     * divider is not counted, giving "Drama | Hot".
     */
    private boolean appendTypedTag(SpannableStringBuilder ssb, TypedTag item, boolean highlight) {
        boolean styleHighlight = false;
        if (item == null) {
            return false;
        }
        int start = ssb.length();
        String text;
        if (item.clientTagType != 1) {
            text = item.svrTagText;
            if (text == null) {
                text = "";
            }
        } else {
            text = getHistoryTagText();
        }
        if (TextUtils.isEmpty(text) || item.clientTagType == 0 && start + text.length() > 8) {
            return false;
        }
        // A tag is styled when its style is 1, or when it is a history tag in the highlighted
        // variant. Styled tags take the styled divider and text colours.
        if (item.style == 1 || item.clientTagType == 1 && highlight) {
            styleHighlight = true;
        }
        // A divider is added only after an earlier accepted tag. start then moves past its 3
        // characters, so the tag colour span does not cover the divider.
        if (start > 0) {
            ssb.append(" | ");
            int diverColor;
            if (!highlight) {
                diverColor = DrawableGetter.getColor(ResourceIds.tagDividerNormal);
            } else if (styleHighlight) {
                diverColor = DrawableGetter.getColor(ResourceIds.tagDividerStyled);
            } else {
                diverColor = DrawableGetter.getColor(ResourceIds.tagDividerHighlight);
            }
            ForegroundColorSpan dividerColorSpan = new ForegroundColorSpan(diverColor);
            ssb.setSpan(dividerColorSpan, start, start + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start += 3;
        }
        ssb.append(text);
        int tagColor;

        if (styleHighlight) {
            tagColor =  DrawableGetter.getColor(ResourceIds.tagTextStyled);
        } else if (highlight) {
            tagColor =  DrawableGetter.getColor(ResourceIds.tagTextHighlight);
        } else {
            tagColor = DrawableGetter.getColor(ResourceIds.tagTextNormal);
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(tagColor);
        ssb.setSpan(colorSpan, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return true;
    }

    /**
     * The history record is found by the action id. c_episode is used if it parses to a non-zero
     * int, otherwise v_title under the same test, and either is formatted with
     * historyEpisodeFormat. Anything else gives "", which appendTypedTag rejects.
     */
    private String getHistoryTagText() {
        String actionId = getActionId();
        if (TextUtils.isEmpty(actionId)) {
            return "";
        }
        VideoInfo record = HistoryManager.getRecordByCoverId(actionId);
        if (record != null) {
            Resources subTitleRes = ApplicationConfig.getAppContext().getResources();
            if (TimeUtils2.parseInt(record.c_episode, 0) != 0) {
                return subTitleRes.getString(R.string.historyEpisodeFormat, record.c_episode);
            } else if (TimeUtils2.parseInt(record.v_title, 0) != 0) {
                return subTitleRes.getString(R.string.historyEpisodeFormat, record.v_title);
            }
        }
        return "";
    }

    @Override
    public float getFocusScale() {
        // When the flag is set, the superclass scale is used. Otherwise 1.1 applies, but only
        // while data is bound.
        if (isFocusScaleFlag()) {
            return super.getFocusScale();
        } else {
            // 有数据时使用1.1倍缩放
            if (getBinding().getData() != null) {
                return 1.1F;
            } else {
                return super.getFocusScale();
            }
        }
    }
}
