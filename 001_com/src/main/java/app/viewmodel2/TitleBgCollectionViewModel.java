/*
 * Title view model whose component is a TitleBgCollectionComponent, so a BackgroundColor passed in
 * can reach that component. Between onStart and onStop the root view carries a title_bg_tag of 0,
 * set through ColorParser, and onStop sets it to null.
 */
package app.viewmodel2;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.tencent.qqlivetv.arch.component.TitleBgCollectionComponent;
import com.tencent.qqlivetv.arch.component.TitleComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import jq.ColorParser;

/**
 * 标题背景的UI组件， based on TitleViewModel
 */
public class TitleBgCollectionViewModel extends TitleViewModel {

    /**
     * 更新标题背景的颜色
     */
    public void applyBackgroundColor(BackgroundColor backgroundColor) {
        var component = getComponent();
        // The instanceof check leaves the colour unapplied if a subclass's createComponent returns
        // a different TitleComponent.
        if (component instanceof TitleBgCollectionComponent) {
            ((TitleBgCollectionComponent) component).setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public TitleComponent createComponent() {
        return new TitleBgCollectionComponent();
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // Set after the base start and cleared after the base stop, so the tag exists only between
        // the two.
        ColorParser.setViewTag(getRootView(), R.id.title_bg_tag, 0);
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        ColorParser.setViewTag(getRootView(), R.id.title_bg_tag, null);
    }

}
