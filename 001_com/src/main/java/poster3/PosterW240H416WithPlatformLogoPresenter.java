/*
 * Supplies only the binding and a deferred component to PosterTextIconViewModel; all data handling
 * is inherited.
 */
package poster3;

import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW240H416WithPlatformLogoComponent;

import poster.PosterPresenter;

public class PosterW240H416WithPlatformLogoPresenter extends PosterTextIconViewModel<PosterW240H416WithPlatformLogoComponent> {

    @Override
    protected PosterPresenter<PosterW240H416WithPlatformLogoComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public PosterW240H416WithPlatformLogoComponent createComponent() {
        PosterW240H416WithPlatformLogoComponent poster = new PosterW240H416WithPlatformLogoComponent();
        poster.setDeferred(true);
        return poster;
    }
}
