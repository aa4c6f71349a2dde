package app.config2;

public final class DefaultStateProvider {
    /**
     * Null unless getTitle2() currently returns a PresenterHost.
     */
    public static final AbstractPlayPresenter<AbstractPlayPresenter.PresenterHost> getDefaultState() {
        return AbstractPlayPresenter.getTitle2() instanceof AbstractPlayPresenter.PresenterHost
                ? DefaultStateHolder.INSTANCE : null;
    }
}
