/*
 * Holds the single presenter built from CoverDataModel.DEFAULT, reachable only through INSTANCE.
 */
package app.config2;

final class DefaultStateHolder extends AbstractPlayPresenter<AbstractPlayPresenter.PresenterHost> {
    public static final DefaultStateHolder INSTANCE = new DefaultStateHolder();

    private DefaultStateHolder() {
        super(CoverDataModel.DEFAULT);
    }
}
