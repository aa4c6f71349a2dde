package app.config2;

public final class DefaultStateProvider {
    /**
     * Null unless the current player fragment is a PresenterHost.
     */
    public static final AbstractPlayPresenter<AbstractPlayPresenter.PresenterHost> getDefaultState() {
        return AbstractPlayPresenter.getCurrentPlayerFragment() instanceof AbstractPlayPresenter.PresenterHost
                ? DefaultStateHolder.INSTANCE : null;
    }
}
