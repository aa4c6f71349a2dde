/*
 * Drives a poster whose picture sits on the left, using a component of fixed type. initView sets
 * the poster size and builds two tag styles, one normal and one focused. onBindData later uses
 * both styles to turn the same typed text tags into two sets of titles. The normal set fills the
 * second line and the focused set fills the first line. When neither set has entries, both lines
 * are cleared.
 */
package poster3;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftW672H155Component;
import com.tencent.qqlivetv.widget.TagSpan;

import java.util.LinkedHashMap;
import java.util.List;

import app.ui.TypedTagHelper;

import ke.TagStyle;
import ke.TagStyleFactory;

/**
 * 横版海报
 */
public class PosterPicOnLeftViewModel2 extends PosterPicOnLeftViewModel<PosterPicOnLeftW672H155Component> {

    @Override
    public PosterPicOnLeftW672H155Component createComponent() {
        return new PosterPicOnLeftW672H155Component();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        applyPosterSize(135);
        // 创建标签样式
        normalTagStyle = TagStyleFactory.createTagStyleWithFlag(1, 135, false);
        // The focused style comes from the same factory call as the one above and differs only in
        // its last argument, so one set of tags gets two looks.
        focusedTagStyle = TagStyleFactory.createTagStyleWithFlag(1, 135, true);
    }

    @Override
    protected boolean bindData(PosterViewInfo viewInfo) {
        super.bindData(viewInfo);
        return true;
    }

    private List<CharSequence> buildTitles(LinkedHashMap<String, TagSpan> tagMap) {
        // The same callback serves both the normal and the focused maps and restarts the marquee
        // when the component has focus.
        return buildSpannableTitles(tagMap, () -> onTagChanged());
    }

    private void onTagChanged() {
        getComponent().startMarqueeIfFocused();
    }

    private TagStyle normalTagStyle;
    private TagStyle focusedTagStyle;

    @Override
    protected void onBindData(PosterViewInfo posterViewInfo) {
        super.onBindData(posterViewInfo);
        // A null info is logged and returns before any component field is touched, so the title
        // and tag lines from the previous bind stay as they were.
        if (posterViewInfo == null) {
            TVCommonLog.i("PosterPicOnLeftW672H155ViewModel", "onUpdateUiAsync posterViewInfo is null,return");
            return;
        }
        // 设置标题
        getComponent().setTitle(posterViewInfo.thirdaryText);
        getComponent().applyCoverGradient(posterViewInfo.maskFgColor);

        // applied stays false when there are no typed tags or when both maps come back null or
        // empty; both lines are then cleared below so no tags from an earlier bind remain.
        boolean applied = false;
        if (posterViewInfo.typeTags != null && TypedTagHelper.hasTypeTags(posterViewInfo)) {
            LinkedHashMap<String, TagSpan> tagMap = TypedTagHelper.buildTagMapWithProvider(posterViewInfo.typeTags.typeTextTags, normalTagStyle);
            if (tagMap != null && !tagMap.isEmpty()) {
                applied = true;
                final List<CharSequence> titles = buildTitles(tagMap);
                getComponent().setSecondLineTexts(titles);
            }

            // The same typed tags are rebuilt with the focused style, so the first line holds the
            // focused look and the second line the normal look.
            tagMap = TypedTagHelper.buildTagMapWithProvider(posterViewInfo.typeTags.typeTextTags, focusedTagStyle);
            if (tagMap != null && !tagMap.isEmpty()) {
                applied = true;
                final List<CharSequence> titles = buildTitles(tagMap);
                getComponent().setFirstLineTexts(titles);
            }
        }
        if (!applied) {
            getComponent().setSecondLineTexts(null);
            getComponent().setFirstLineTexts(null);
        }
    }

}
