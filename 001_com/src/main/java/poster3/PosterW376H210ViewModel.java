package poster3;

import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376H210Component;

/**
 * 376x210 variant of the typed-tags poster; only the component differs.
 */
public class PosterW376H210ViewModel extends PosterTypedTagsViewModel {

    @Override
    public PosterW376H210Component createComponent() {
        return new PosterW376H210Component();
    }
}
