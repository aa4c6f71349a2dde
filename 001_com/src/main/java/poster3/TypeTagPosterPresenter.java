/*
 * Abstract base for poster cards whose component is a PosterW260H436Component or a subtype of it.
 * onBindData sets the background color, title and description, then calls the subclass's
 * applyTypeTags for normal tags and updateTypeTags for focus tags, and finally sets reason texts
 * on two component variants. bindData turns typeTagMap and focusTypeTagMap into spanned lists for
 * the component's normal and focus tag slots. typeTagMap and tagStyle are not assigned in this
 * class, so subclasses provide them.
 */
package poster3;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H428Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H436Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H468RecommendReasonComponent;
import com.tencent.qqlivetv.widget.TagSpan;

import app.detail2.ListUtils;
import app.poster.PosterCard;
import app.ui.TypedTagHelper;
import ke.TagStyle;
import poster.PosterPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TypeTagPosterPresenter<Component extends CPPosterComponent> extends PosterCard<Component, PosterPresenter<Component>> {
    /**
     * Read by bindData for the normal tag slot; not assigned in this class.
     */
    protected LinkedHashMap<String, TagSpan> typeTagMap;
    /**
     * Built by updateTypeTags from style-4 tags that are not special; null when there are no type
     * tags.
     */
    protected LinkedHashMap<String, TagSpan> focusTypeTagMap;
    /**
     * Style passed to buildTagMapWithProvider; never set here.
     */
    protected TagStyle tagStyle;

    /**
     * For example, style 4 with type 10 is special, style 4 with type 3 is not, and style 5 with
     * type 10 is not.
     */
    private boolean isSpecialTypeTag(TypedTag tag) {
        // only style-4 tags of these types count as special
        if (tag.style != 4) return false;
        if (tag.typedTagType == 10 || tag.typedTagType == 2 || tag.typedTagType == 12
                || tag.typedTagType == 11)
            return true;

        return false;
    }

    /**
     * Keeps style-4 tags that are not special. For example, [style 4 type 3, style 4 type 10,
     * style 2 type 3] keeps only the first. Returns whether the focus map has entries, and null or
     * empty input clears the map without touching the component.
     */
    protected boolean updateTypeTags(ArrayList<TypedTag> typeTags) {
        if (typeTags != null && !typeTags.isEmpty()) {
            ArrayList<TypedTag> actualTags = new ArrayList<>();
            for(int i=0; i<typeTags.size(); i++){
                TypedTag tag = typeTags.get(i);
                if(tag.style != 4) continue;
                if(isSpecialTypeTag(tag)) continue;
                actualTags.add(tag);
            }

            this.focusTypeTagMap = TypedTagHelper.buildTagMapWithProvider(actualTags, this.tagStyle);
            return this.focusTypeTagMap != null && !this.focusTypeTagMap.isEmpty();
        } else {
            this.focusTypeTagMap = null;
            return false;
        }
    }

    protected boolean bindTagTexts(LinkedHashMap<String, TagSpan> tagMap, boolean isFocusChange) {
        // Other components get nothing bound, and false is returned.
        if (!(getComponent() instanceof PosterW260H436Component)) return false;

        PosterW260H436Component component = (PosterW260H436Component) getComponent();

        // A null or empty map sends a null list to the chosen slot, clearing it.
        boolean found = tagMap != null && !tagMap.isEmpty();

        List<CharSequence> texts = null;
        if (found) {
            // 创建SpannableString列表
            texts = new ArrayList<>(tagMap.size());
            for (Map.Entry<String, TagSpan> entry : tagMap.entrySet()) {
                SpannableStringBuilder sb = new SpannableStringBuilder(entry.getKey());
                TagSpan tagSpan = entry.getValue();
                sb.setSpan(tagSpan, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                texts.add(sb);

                // When a tag's images load, the component rebuilds its tag list.
                tagSpan.loadImages(this, component::resetTagList);
            }
        }
        // The isFocusChange flag picks the focus tag slot instead of the normal one.
        if(isFocusChange)
            component.setFocusTags(texts);
        else
            component.setTags(texts);

        return found;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        super.onFocusChange(view, focused);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);

        bindTagTexts(typeTagMap, false);
        bindTagTexts(focusTypeTagMap, true);
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        // Other components skip everything below, including applyTypeTags and updateTypeTags.
        if (!(getBinding().getComponent() instanceof PosterW260H436Component)) return;

        PosterW260H436Component component = (PosterW260H436Component) getBinding().getComponent();
        String color = data.maskFgColor;
        // Falls back to a fixed dark color when maskFgColor is empty.
        if (TextUtils.isEmpty(color)) {
            color = "#202126";
        }
        component.setBackgroundColor(color);
        // Title is the first corner text, or "" when there is none.
        component.setTitle(ListUtils.isEmpty(data.cornerTexts) ? "" : data.cornerTexts.get(0).text);
        component.setContentDesc(data.mainText);

        boolean hasTypeTags = TypedTagHelper.hasTypeTags(data);
        // Null is passed when there are no type tags, so both tag builders reset their state.
        applyTypeTags(hasTypeTags ? data.typeTags.typeTextTags : null);
        boolean hasFocusTypeTags = updateTypeTags(hasTypeTags ? data.typeTags.typeTextTags : null);

        // The W260H428 variant uses secondaryText as its reason. The recommend-reason variant uses
        // thirdaryText, falling back to secondaryText, and shows secondaryText as the extra reason
        // only when there are no focus tags.
        if (component instanceof PosterW260H428Component) {
            ((PosterW260H428Component) component).setReason(data.secondaryText);
        } else if(component instanceof PosterW260H468RecommendReasonComponent) {
            String reason = data.thirdaryText;
            if (TextUtils.isEmpty(reason)) {
                reason = data.secondaryText;
            }
            PosterW260H468RecommendReasonComponent aComponent = (PosterW260H468RecommendReasonComponent)component;
            aComponent.setReason(reason);
            aComponent.setExtraReason(hasFocusTypeTags? null : data.secondaryText);
        }
    }

    /**
     * Builds the normal tags from the list, which is null when the data has no type tags, and
     * returns whether any were found.
     */
    protected abstract boolean applyTypeTags(ArrayList<TypedTag> typeTags);
}
