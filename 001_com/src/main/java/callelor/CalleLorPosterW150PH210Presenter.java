/*
 * Shows the card's poster at a fixed 150 by 210. The card builds its PosterViewInfo from
 * floatingGrid.poster and ottTags. The component is created deferred, async loading is enabled,
 * focus is turned off both through isFocusEnabled and on the view, and logo-style sizing is left
 * empty so the size set in onViewCreated is the one given here.
 */
package callelor;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.ui.callelor.vm.CalleLorPosterW150PH210Component;

import app.poster.PosterHiveViewModel;

/**
 * 每日推荐，图片
 */
public class CalleLorPosterW150PH210Presenter extends PosterHiveViewModel<CalleLorPosterW150PH210Component> {
    @Override
    public CalleLorPosterW150PH210Component createComponent() {
        CalleLorPosterW150PH210Component component = new CalleLorPosterW150PH210Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean isFocusEnabled(PosterViewInfo posterViewInfo) {
        return false;
    }

    @Override
    protected void applyPosterSize(int style) {
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        setViewSize(150, 210);
    }
}
