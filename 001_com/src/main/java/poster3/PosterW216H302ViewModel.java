/*
 * Poster at W216 by H302 that keeps all binding from AbsPosterTextOnPicBgColorViewModel and only
 * supplies its component and a plain PosterPresenter.
 */
package poster3;

import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW216H302Component;

import poster.PosterPresenter;

public class PosterW216H302ViewModel  extends AbsPosterTextOnPicBgColorViewModel<PosterW216H302Component> {

    @Override
    public PosterW216H302Component createComponent() {
        return new PosterW216H302Component();
    }


    @Override
    protected PosterPresenter<PosterW216H302Component> createBinding() {
        return new PosterPresenter<>();
    }


}
