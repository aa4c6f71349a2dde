/*
 * Fills the lower half of the card from a CalleLorItem. The title, description, info and secondary
 * text come from the item's floatingGrid, while the subtitle and duration come from the next
 * item's floatingGrid. The typed text tags are turned into spanned text. The view never takes
 * focus, and the card calls setFocusedState to switch the component's VIP mode.
 */
package callelor;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.ui.callelor.vm.CalleLorCoverInfoBottomComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import tag.factory.TagFactoryRegistry;

import app.detail2.ListUtils;

import java.util.List;

import app.ui.TypedTagHelper;

import app.callelor.CalleLorItem;

import app.viewmodel2.BaseComponentViewModel;

/**
 * 每日推荐，下面部分
 */
public class CalleLorCoverInfoBottomPresenter extends BaseComponentViewModel<CalleLorItem, CalleLorCoverInfoBottomComponent> {
    @Override
    protected Class<CalleLorItem> getDataClass() {
        return CalleLorItem.class;
    }

    @Override
    public CalleLorCoverInfoBottomComponent createComponent() {
        return new CalleLorCoverInfoBottomComponent();
    }

    /**
     * Turns the typed text tags into spanned text through the tag factory group
     * "tag_factory.extend_panel_score" and TypedTagHelper, with component::clearTags handed over
     * as a callback. If there are no tags, no groups or no texts, the component's tags are set to
     * null, so a reused view does not keep the tags of an earlier item.
     */
    private void bindTypeTextTags(TypedTags tags, CalleLorCoverInfoBottomComponent component) {
        if (tags == null || tags.typeTextTags == null || tags.typeTextTags.isEmpty()) {
            component.setTags(null);
            return;
        }
        List groups = TagFactoryRegistry.getGroupFactory("tag_factory.extend_panel_score").createItems(tags.typeTextTags);
        if (ListUtils.isEmpty(groups)) {
            component.setTags(null);
            return;
        }
        List<CharSequence> texts = TypedTagHelper.buildSpannedTexts(this, groups, component::clearTags);
        if (ListUtils.isEmpty(texts)) {
            component.setTags(null);
            return;
        }
        component.setTags(texts);
    }

    @Override
    protected boolean bindData(CalleLorItem data) {
        // floatingGrid is required and false is returned without touching the component when it is
        // absent. The next item is optional and is handled below.
        if (data == null || data.floatingGrid == null) {
            return false;
        }
        CalleLorCoverInfoBottomComponent component = getComponent();
        if (component == null) {
            return false;
        }
        // The field mapping is not one to one by name: date goes to the title, thirdaryTitle to
        // the description and mainTitle to the info text.
        component.setTitle(data.floatingGrid.date);
        component.setDescription(data.floatingGrid.thirdaryTitle);
        component.setInfoText(data.floatingGrid.mainTitle);
        bindTypeTextTags(data.floatingGrid.secondTitleTypedTags, component);
        component.setSecondaryText(data.floatingGrid.secondTitle);
        // With no next item or no next floatingGrid, the subtitle is cleared with null but the
        // duration gets an empty string. Otherwise the next item's date and thirdaryTitle fill
        // those two fields.
        if (data.next == null || data.next.floatingGrid == null) {
            component.setSubtitle(null);
            component.setDuration("");
        } else {
            component.setSubtitle(data.next.floatingGrid.date);
            component.setDuration(data.next.floatingGrid.thirdaryTitle);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Both flags are cleared so directional focus skips this display-only part.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    /**
     * Reached through the card's setCoverBottomFocusState. The flag becomes the component's VIP
     * mode directly, and the call does nothing before a component exists.
     */
    public void setFocusedState(boolean focused) {
        CalleLorCoverInfoBottomComponent component = getComponent();
        if (component == null) {
            return;
        }
        component.setVipMode(focused);
    }
}
