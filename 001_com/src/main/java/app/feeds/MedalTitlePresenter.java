/*
 * Presents a non-focusable title row with a CPMedalListTitleComponent. onBindData sets the title
 * from data.title and a side medal built from subTitle and leftPic, and onUpdateUI fixes the view
 * at 1740 by 80.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMedalListTitleComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.TypedTagHelper;

import app.viewmodel2.BaseComponentViewModel;

public class MedalTitlePresenter extends BaseComponentViewModel<TitleViewInfo, CPMedalListTitleComponent> {
    private void clearMedal() {
        getComponent().requestRefresh();
    }

    /**
     * An empty text clears the medal. Otherwise a braced span of size 26 is built, and its
     * callback calls requestRefresh on the component.
     */
    private void bindMedal(String text, String url) {
        if (!TextUtils.isEmpty(text)) {
            getComponent().setSideText(TypedTagHelper.createBracedTextSpan(text, url, 26, this, () -> clearMedal()));
        } else {
            getComponent().setSideText(null);
        }
    }

    @Override
    public CPMedalListTitleComponent createComponent() {
        CPMedalListTitleComponent component = new CPMedalListTitleComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(TitleViewInfo data) {
        super.onUpdateUI(data);
        // The size is set to 1740 by 80 on every UI update, whatever the data holds.
        setViewSize(1740, 80);
        return true;
    }

    @Override
    public void initView(View view) {
        // Sets the root view directly instead of calling super.initView, then turns focus off so
        // the row cannot take focus, even in touch mode.
        setRootView(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    protected void onBindData(TitleViewInfo data) {
        super.onBindData(data);
        getComponent().setTitle(data.title);
        // subTitle becomes the medal text and leftPic its URL, so an empty subTitle removes the
        // medal.
        bindMedal(data.subTitle, data.leftPic);
    }

    @Override
    protected Class<TitleViewInfo> getDataClass() {
        return TitleViewInfo.class;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
