/*
 * Text-below-pic poster that reuses the text, icon, logo and image binding of
 * PosterTextIconViewModel. It creates its component in deferred mode and picks the height of the
 * bottom bar from the poster type on each update.
 */
package poster3;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterTextBellowPicWithHistoryPlatformLogoComponent;

import poster.PosterPresenter;

public class PosterTextBellowPicViewModel2 extends PosterTextIconViewModel<PosterTextBellowPicWithHistoryPlatformLogoComponent> {
    @Override
    protected PosterPresenter<PosterTextBellowPicWithHistoryPlatformLogoComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public PosterTextBellowPicWithHistoryPlatformLogoComponent createComponent() {
        PosterTextBellowPicWithHistoryPlatformLogoComponent component = new PosterTextBellowPicWithHistoryPlatformLogoComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo poster) {
        super.onUpdateUI(poster);
        // Poster type 155 gets a bottom bar 168 high, and every other type gets 190. The base
        // update runs first, so this height is the last thing set in the update.
        if (poster.posterType == 155) {
            getComponent().setBottomBarHeight(168);
        } else {
            getComponent().setBottomBarHeight(190);
        }
        return true;
    }
}
