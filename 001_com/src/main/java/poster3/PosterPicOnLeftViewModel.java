/*
 * Abstract poster card that binds PosterViewInfo to a PosterPicOnLeftComponent. On a data change
 * it loads the style's normal foreground image. When data is applied it relays out the component
 * at its design size and sets its texts. On stop it cancels the primary image load and clears that
 * image. It also builds tagged, spanned titles.
 */
package poster3;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.TagSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.poster.PosterCard;
import poster.PosterPresenter;

public abstract class PosterPicOnLeftViewModel<Component extends PosterPicOnLeftComponent>
        extends PosterCard<Component, PosterPresenter<Component>> {

    public boolean isFocusScaleEnabled() {
        return true;
    }

    @Override
    public float getFocusScale() {
        // Focused posters scale to 105%.
        return 1.05f;
    }

    @Override
    public void onDataChanged(String id, UiType uiType, String viewType, String styleId) {
        super.onDataChanged(id, uiType, viewType, styleId);
        if (style != null && !TextUtils.isEmpty(style.foregroundNormal)) {
            loadPosterUrl(style.foregroundNormal);
        }
    }

    @Override
    protected PosterPresenter<Component> createBinding() {
        return new PosterPresenter<>();
    }

    /**
     * Each map entry becomes one CharSequence whose TagSpan covers the whole key, in insertion
     * order. For example, {"VIP"→a, "New"→b} yields "VIP" spanned by a over 0–3, then "New"
     * spanned by b over 0–3. Each span starts loading its images against this model and the
     * binder.
     */
    protected List<CharSequence> buildSpannableTitles(LinkedHashMap<String, TagSpan> titles, TagSpan.SpanBinder spanBinder) {
        List<CharSequence> textList = new ArrayList<>(titles.size());
        for (Map.Entry<String, TagSpan> entry : titles.entrySet()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(entry.getKey());
            TagSpan value = entry.getValue();
            builder.setSpan(value, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textList.add(builder);
            value.loadImages(this, spanBinder);
        }
        return textList;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        Component component = getComponent();
        GlideServiceHelper.getGlideService().cancel(getRootView(), component.getPrimaryDrawable());
        component.setPrimaryDrawable(null);
    }

    @Override
    protected void onDataApplied(PosterViewInfo posterInfo) {
        super.onDataApplied(posterInfo);

        Component component = getComponent();
        if (component == null) {
            TVCommonLog.e("PosterPicOnLeftViewModel", "onUpdateUiAsync: no component");
            return;
        }

        // The clip workaround is on exactly when this runs off the main thread.
        component.setClipWorkaround(!MainThreadChecker.isMainThread());
        component.relayout(component.getDesignWidth(), component.getDesignHeight());
        component.setContentDesc(posterInfo.mainText);
        component.setDescription(posterInfo.secondaryText);
    }
}
