/*
 * Builds a new DetailCoverModel from the stored parameters on each createPlayInfo call and wraps
 * it in a DetailCoverPlayInfo. Its key is the parameters' cache key, and availability is decided
 * by SkipFilter.
 */
package app.detailcover;

public class DetailCoverPlayInfoFactory implements PlayInfoFactory<DetailCoverPlayInfo> {
    private final DetailCoverData<?> model;

    public DetailCoverPlayInfoFactory(DetailCoverData<?> model) {
        this.model = model;
    }

    @Override
    public DetailCoverPlayInfo createPlayInfo() {
        DetailCoverModel<?> coverModel = model.createModel();
        return new DetailCoverPlayInfo(coverModel);
    }

    @Override
    public String getKey() {
        return model.getCacheKey();
    }

    @Override
    public boolean isAvailable() {
        return SkipFilter.isSkipped(this);
    }

}
