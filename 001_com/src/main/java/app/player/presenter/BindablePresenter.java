/*
 * Binds this presenter as an observer of PlayNextViewModel only while it is started. The view
 * model is fetched when the owner enters and dropped when it exits. The check passed at binding is
 * true only while the presenter is attached, active and started.
 */
package app.player.presenter;

import app.config2.PlayNextViewModel;

public class BindablePresenter extends PresenterBase {
    private PlayNextViewModel controller = null;

    public BindablePresenter(PresenterOwner owner) {
        super(owner);
    }

    private boolean isAvailable() {
        return isAttached() && isActive() && isStarted();
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        controller = getViewModel(PlayNextViewModel.class);
    }

    @Override
    public void onOwnerExit() {
        super.onOwnerExit();
        controller = null;
    }

    @Override
    public void onPresenterStop() {
        super.onPresenterStop();
        unbindController();
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        bindController();
    }

    public void bindController() {
        // Skips while controller is null, such as before onOwnerEnter or after onOwnerExit.
        if (controller != null) {
            controller.bindObserver(this, () -> isAvailable());
        }
    }

    public void unbindController() {
        if (controller != null) {
            controller.unbindObserver(this);
        }
    }
}
