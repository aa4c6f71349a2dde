/*
 * Base for presenters hosted by an owner: view lookup, hiding the owner, sub-presenter search and
 * view model access all go to the owner given at construction. Child presenters kept in a lazily
 * created group receive view creation, start and stop in turn.
 */
package app.player.presenter;

import android.view.View;

import app.config2.TVViewModelStore;

public abstract class PresenterBase extends SubModule implements PresenterOwner {
    private PresenterGroup subPresenters = null;
    private final PresenterOwner owner;
    private boolean started = false;

    public PresenterBase(PresenterOwner owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public PresenterGroup getSubModules() {
        // Created on first use, so a presenter that never added children still has a group to
        // notify.
        if (subPresenters == null) {
            subPresenters = new PresenterGroup();
        }
        return subPresenters;
    }

    public PresenterGroup getSubPresenterManager() {
        return getSubModules();
    }

    public void onViewCreated() {
        PresenterGroup manager = getSubPresenterManager();
        manager.notifyViewCreated();
    }

    public boolean isStarted() {
        return started;
    }

    public void onPresenterStop() {
        PresenterGroup manager = getSubPresenterManager();
        // Children are stopped before the flag clears, so while they stop, this presenter still
        // reports started.
        manager.notifyStop();
        started = false;
    }

    public void onPresenterStart() {
        PresenterGroup manager = getSubPresenterManager();
        // Children start before the flag is set, so during their start this presenter still
        // reports not started.
        manager.notifyStart();
        started = true;
    }

    @Override
    public <T extends PresenterBase> T findSubPresenter(Class<T> clazz) {
        return owner.findSubPresenter(clazz);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return owner.findViewById(id);
    }

    @Override
    public void hideOwner() {
        owner.hideOwner();
    }

    @Override
    public TVViewModelStore<?> getPlayerHelper() {
        return owner.getPlayerHelper();
    }

    /**
     * Default for presenters with nothing to focus; overriding methods return true once a view has
     * taken focus.
     */
    public boolean requestInitialFocus() {
        return false;
    }
}
