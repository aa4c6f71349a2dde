/*
 * Shows a poster with text drawn on the picture and a row of typed text tags. initView creates the
 * tag image style. onBindData sets the titles and background colour and builds tagMap from the
 * data's typed tags. bindData then turns tagMap into spanned text for the component and starts the
 * tag image loads. Because tagMap is shared state, the tags that bindData shows are the ones the
 * latest onBindData built.
 */
package poster3;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicComponentV2;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.TagSpan;

import app.cardstyle.IconTextPresenter;
import app.poster.PosterCard;
import app.ui.TypedTagHelper;
import ke.TagStyle;
import ke.TagStyleFactory;
import poster.PosterPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CPPosterTextOnPicV2ViewModel extends PosterCard<CPPosterTextOnPicComponentV2, PosterPresenter<CPPosterTextOnPicComponentV2>> {
    /**
     * Maps each tag's text to its span and keeps insertion order, so the tags appear in the order
     * they were built. It is null after binding a list that is null or empty.
     */
    private LinkedHashMap<String, TagSpan> tagMap;
    /**
     * Created in initView and passed to every tag span built in bindTypeTags, so initView must run
     * before tags are bound.
     */
    private TagStyle imageOptions;

    @Override
    public CPPosterTextOnPicComponentV2 createComponent() {
        CPPosterTextOnPicComponentV2 component = new CPPosterTextOnPicComponentV2();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected PosterPresenter<CPPosterTextOnPicComponentV2> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    protected String getStyleFallback() {
        // An empty fallback means no style name is used when none is given.
        return "";
    }

    @Override
    public void onDataChanged(String id, UiType uiType, String oldData, String newData) {
        super.onDataChanged(id, uiType, oldData, newData);

        // When the style has a normal foreground image, that URL is loaded as the poster on every
        // data change.
        if (style != null && !TextUtils.isEmpty(style.foregroundNormal)) {
            loadPosterUrl(style.foregroundNormal);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        applyPosterSize(72);

        // 设置标签ImageOptions
        imageOptions = TagStyleFactory.createTagStyle(1, 72);
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        super.onFocusChange(view, focused);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        //标签业务已经在引申函数onBindData处理，此处刷新控件，立即执行
        applyTextTags();
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo info) {
        super.onUpdateUI(info);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);

        CPPosterTextOnPicComponentV2 component = getComponent();
        if (component != null) {
            // The clip workaround is turned on only when binding runs off the main thread, and the
            // component is then laid out again at its current size.
            getComponent().setClipWorkaround(!MainThreadChecker.isMainThread());
            getComponent().relayout(getComponent().getLayoutWidth(), getComponent().getLayoutHeight());
        }

        CPPosterTextOnPicComponentV2 cPPosterTextOnPicComponent = getBinding().getComponent();
        // With no data, only the focus state is refreshed and the alternate style on the CSS data
        // is switched off. The cast assumes the CSS data is an IconTextPresenter, and tagMap keeps
        // whatever it held before.
        if (data == null) {
            cPPosterTextOnPicComponent.refreshFocusState();
            IconTextPresenter iconTextPresenter = (IconTextPresenter) getCssData();
            iconTextPresenter.setUseAltStyle(false);
            return;
        }

        cPPosterTextOnPicComponent.setSubtitle(data.thirdaryText);
        cPPosterTextOnPicComponent.setTitle(data.secondaryText);

        String picBgColor = data.focusBgColor;
        // An empty focus background colour falls back to the fixed colour "#202126".
        if (TextUtils.isEmpty(picBgColor)) {
            picBgColor = "#202126";
        }
        cPPosterTextOnPicComponent.setPicBackgroundColor(picBgColor);

        ArrayList<TypedTag> typeTags = null;
        // Typed tags are read only when the helper reports that the data has them; otherwise null
        // is passed, which clears tagMap.
        if (TypedTagHelper.hasTypeTags(data)) {
            typeTags = data.typeTags.typeTextTags;
        }
        bindTypeTags(typeTags);

        cPPosterTextOnPicComponent.refreshFocusState();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    public boolean isFocusEnabled() {
        return true;
    }

    /**
     * Returns true only when a non-empty map was built. A null or empty list clears the map, so
     * the next applyTextTags removes the tags.
     */
    private boolean bindTypeTags(ArrayList<TypedTag> tags) {
        if (tags == null || tags.isEmpty()) {
            tagMap = null;
            return false;
        }
        tagMap = TypedTagHelper.buildTagMapWithProvider(tags, imageOptions);
        return tagMap != null && !tagMap.isEmpty();
    }

    private void refreshTags() {
        getComponent().requestTagFocus();
    }

    /**
     * Each map key becomes a SpannableStringBuilder with the tag span covering its whole length,
     * and each span starts loading its images, calling refreshTags when they arrive. For example,
     * tags "A" and "B" give a two-item list, and the debug log prints "A,B,". With no map, the
     * component's tags are set to null.
     */
    private boolean applyTextTags() {
        boolean hasTag = tagMap != null && !tagMap.isEmpty();
        //更新控件
        if (hasTag) {
            List<CharSequence> data = new ArrayList<>(tagMap.size());
            for (Map.Entry<String, TagSpan> entry : tagMap.entrySet()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(entry.getKey());
                TagSpan tagSpan = entry.getValue();
                ssb.setSpan(tagSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                data.add(ssb);
                tagSpan.loadImages(this, this::refreshTags);
            }
            getComponent().setTags(data);
            if (TVCommonLog.isDebug()) {
                StringBuilder d = new StringBuilder();
                for (CharSequence charSequence : data) {
                    d.append(charSequence).append(',');
                }
                TVCommonLog.i("CPPosterTextOnPicViewModelV2", d.toString());
            }
        } else {
            getComponent().setTags(null);
        }
        return hasTag;
    }

}
