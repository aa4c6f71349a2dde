/*
 * Services a presenter needs from its host: hiding the host, view and sub-presenter lookup, and
 * the view model store.
 */
package app.player.presenter;

import android.view.View;

import app.config2.TVViewModelStore;

public interface PresenterOwner extends PresenterHost {
    void hideOwner();

    <T extends android.view.View> T findViewById(int id);

    <P extends PresenterBase> P findSubPresenter(Class<P> psClass);

    TVViewModelStore<?> getPlayerHelper();
}
