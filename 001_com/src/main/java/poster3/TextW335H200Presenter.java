/*
 * Shows a text card with an optional cover picture for a PosterViewInfo. onBindData sets the main
 * text, and when ottTags exist it sizes the cover from the first tag and loads that tag's picture.
 * onStateChanged shows the title and hides the focus frame while state flag 1 or 2 is set;
 * otherwise it hides the title and clears its background image. The component is created once and
 * reused, and UI type changes are forwarded to it.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPTextW335H200Component;
import com.tencent.qqlivetv.uikit.UiType;

import app.viewmodel2.BaseComponentViewModel;

public class TextW335H200Presenter extends BaseComponentViewModel<PosterViewInfo, CPTextW335H200Component> {
    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    /**
     * Cached so that repeated createComponent calls return the same instance. Each call marks it
     * deferred again.
     */
    private CPTextW335H200Component component2;

    @Override
    public CPTextW335H200Component createComponent() {
        if (component2 == null) {
            component2 = new CPTextW335H200Component();
        }
        component2.setDeferred(true);
        return component2;
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public void onDataChanged(String group, UiType uiType, String key, String value) {
        super.onDataChanged(group, uiType, key, value);
        getComponent().applyUiType(uiType);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setFocusScale(1.05f);
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        final CPTextW335H200Component component = getComponent();
        // Null data leaves the previous text in place. With no ottTags, the cover layout and
        // picture from an earlier bind also stay.
        if (data == null) {
            return;
        }
        component.setText(data.mainText);
        if (data.ottTags == null || data.ottTags.isEmpty()) {
            return;
        }
        bindOttTag(data.ottTags.get(0));
    }

    private void bindOttTag(OttTag tag) {
        // The cover is laid out to the tag's width and height even when picUrl is empty, in which
        // case no load starts.
        getComponent().layoutCover(tag.width, tag.height);
        if (!TextUtils.isEmpty(tag.picUrl)) {
            GlideServiceHelper.getGlideService().into(this, tag.picUrl, getComponent().getCoverImage(),
                    getComponent()::setCoverDrawable);
        }
    }

    @Override
    protected void onStateChanged(int previousState) {
        super.onStateChanged(previousState);
        // State flags 1 and 2 both show the title and hide the focus frame. Only when neither is
        // set is the title hidden and its background image cleared.
        if (getStateFlag(1)) {
            getComponent().setTitleVisible(true);
            getComponent().setFocusFrameVisible(false);
        } else if (isInteractive()) {
            getComponent().setTitleVisible(true);
            getComponent().setFocusFrameVisible(false);
        } else {
            getComponent().setTitleVisible(false);
            getComponent().setTitleBgImage(null);
        }
    }

    /**
     * Whether the row holding the card has the focus (state 2, which the row's selection
     * handlers set), so the user is moving through its cards.
     */
    private boolean isInteractive() {
        return getStateFlag(2);
    }
}
