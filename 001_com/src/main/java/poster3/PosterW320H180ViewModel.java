/*
 * Poster view model that reuses the text-on-picture, background-color base and supplies only its
 * plain presenter and 320x180 component.
 */
package poster3;

import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW320H180Component;

import poster.PosterPresenter;

public class PosterW320H180ViewModel extends AbsPosterTextOnPicBgColorViewModel<PosterW320H180Component>{

    @Override
    protected PosterPresenter<PosterW320H180Component> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public PosterW320H180Component createComponent() {
        return new PosterW320H180Component();
    }
}
