/*
 * Holds child presenters and passes view creation, start and stop to each in list order; the
 * primary presenter is only stored and returned here.
 */
package app.player.presenter;

public class PresenterGroup extends SubModuleGroup<PresenterBase> {
    private PresenterBase primary;

    @Override
    public PresenterGroup addSubModules(PresenterBase... presenters) {
        super.addSubModules(presenters);
        return this;
    }

    public PresenterGroup addPresenters(PresenterBase... presenters) {
        return addSubModules(presenters);
    }

    public PresenterBase getPrimaryPresenter() {
        return primary;
    }

    public void notifyViewCreated() {
        for (PresenterBase sub : subModules) {
            sub.onViewCreated();
        }
    }

    public void notifyStop() {
        for (PresenterBase sub : subModules) {
            sub.onPresenterStop();
        }
    }

    public void notifyStart() {
        for (PresenterBase sub : subModules) {
            sub.onPresenterStart();
        }
    }

    public void setPrimaryPresenter(PresenterBase primary) {
        this.primary = primary;
    }
}
