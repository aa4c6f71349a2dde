package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CornerText;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106TypedTagsComponent;
import com.tencent.qqlivetv.widget.TagSpan;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.ui.TypedTagHelper;
import app.poster.PosterCard;
import poster.PosterPresenter;
import app.ui.holder.ComponentDataBinder;
import app.ui.text.AnimatedDrawableView;

/**
 * Poster card with title, badge, subtitle and two typed-tag rows, one for the normal state and one
 * for the focused state. The tag maps are built in bindInfo and bound to the component in
 * onBindData.
 */
public class PosterTypedTagsViewModel extends PosterCard<PosterW376PH210TH106TypedTagsComponent,
        PosterPresenter<PosterW376PH210TH106TypedTagsComponent>> {

    private static final String TAG = "PosterW376PH210TH106TypedTagsViewModel";

    private LinkedHashMap<String, TagSpan> typeTagSpans;

    private LinkedHashMap<String, TagSpan> focusTypeTagSpans;

    /**
     * Returns the text of the first non-null corner tag whose textBgType is 0. Returns an empty
     * string when the list is empty or no tag matches, so the subtitle is cleared rather than left
     * stale.
     */
    private String findTagText(ArrayList<CornerText> tags) {
        if (ListUtils.isEmpty(tags)) {
            return "";
        }
        for (CornerText tag : tags) {
            // 取第一个 textBgType 为 0 的角标文本
            if (tag != null && tag.textBgType == 0) {
                return tag.text;
            }
        }
        return "";
    }

    /**
     * Stops the loading of a GIF image associated with this view.
     *
     * <p>
     * Cancels the Glide request for the component's primary drawable and clears that
     * drawable from the component. If the view, the binder, the component or the
     * drawable is missing, nothing is done. Any exception is caught and logged.
     * </p>
     */
    private void stopGifLoading() {
        // Called on both unbind and rebind, so a GIF from the previous item stops and cannot keep
        // drawing on a recycled view.
        try {
            // Retrieve the view associated with this instance.
            View view = getRootView();

            // Retrieve the ComponentDataBinder, which holds the component data.
            ComponentDataBinder componentDataBinder = getBinding();

            // If the view, the componentDataBinder or its component is null, exit the method.
            if (view == null || componentDataBinder == null || componentDataBinder.getComponent() == null) {
                return;
            }

            // Get the primary Drawable from the component. If it's null, nothing to do.
            AnimatedDrawableView primaryDrawable =
                    ((PosterW376PH210TH106TypedTagsComponent) componentDataBinder.getComponent()).getPrimaryDrawable();
            if (primaryDrawable == null) {
                return;
            }

            // Cancel the Glide request for the drawable on this view.
            GlideServiceHelper.getGlideService().cancel(view, primaryDrawable);

            // Remove the primary drawable reference from the component.
            ((PosterW376PH210TH106TypedTagsComponent) componentDataBinder.getComponent()).setPrimaryDrawable(null);
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "stopGifLoading: Exception occurred while stopping gif loading", ex);
        }
    }

    private void updateTagSpanMap(PosterViewInfo posterViewInfo) {
        if (posterViewInfo == null) {
            TVCommonLog.e(TAG, "updateTagSpanMap, PosterViewInfo is null");
            return;
        }
        // Update the type tag span map
        typeTagSpans = TypedTagHelper.tagMapOrNull(posterViewInfo.typeTags, getComponent()::setLabels);
        // Update the focus type tag span map
        focusTypeTagSpans = TypedTagHelper.tagMapOrNull(posterViewInfo.focusTypeTags, getComponent()::setTags);
    }

    /**
     * Reads the maps that updateTagSpanMap fills, so it relies on bindInfo having run first for
     * the same data.
     */
    private void bindTagSpans() {
        // 普通状态的类型标签
        List<CharSequence> result = TypedTagHelper.toCharSequencesAndBind(typeTagSpans, this, getComponent()::refreshLabelsView);
        getComponent().setLabels(result);
        // 聚焦状态的类型标签
        result = TypedTagHelper.toCharSequencesAndBind(focusTypeTagSpans, this, getComponent()::refreshTagsView);
        getComponent().setTags(result);
    }

    @Override
    protected PosterPresenter<PosterW376PH210TH106TypedTagsComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public PosterW376PH210TH106TypedTagsComponent createComponent() {
        return new PosterW376PH210TH106TypedTagsComponent();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Fixed view type for this card; subclasses inherit it unchanged.
        applyPosterSize(93);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        stopGifLoading();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    protected void onBindData(PosterViewInfo posterViewInfo) {
        super.onBindData(posterViewInfo);
        // The old GIF is cancelled before the new tags are bound, so the previous item's drawable
        // is never shown with the new item's text.
        stopGifLoading();
        bindTagSpans();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);
        getComponent().setTitle(viewInfo.mainText);
        getComponent().setBadge(viewInfo.secondaryText);
        // thirdaryText takes priority. The corner texts are searched only when it is null or
        // empty.
        String tagText = viewInfo.thirdaryText;
        if (TextUtils.isEmpty(tagText)) {
            tagText = findTagText(viewInfo.cornerTexts);
        }
        getComponent().setSubtitle(tagText);
        getComponent().setDefaultTextColor(viewInfo.maskFgColor);
        updateTagSpanMap(viewInfo);
        return true;
    }
}
