/*
 * Lazily gets a play controller for this model from the shared PlayControllerStorage and passes
 * the window owner to it. setLifecycleOwner sets the owner as the controller's page, and onPrepare
 * updates that page. release drops the controller, so the next getController2 call fetches or
 * creates a new one.
 */
package playmodel;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.controller.BasePlayController;
import com.tencent.qqlivetv.windowplayer.controller.PlayControllerStorage;

public class ControllerPlayModel extends BasePlayModel {
    BasePlayController<?> controller2;


    public ControllerPlayModel(String tag, IPlayerType windowTypeControls) {
        super(tag, windowTypeControls);
    }

    @Override
    public void setLifecycleOwner(PlayerWindowOwner owner) {
        super.setLifecycleOwner(owner);
        // Goes through getController2, so a controller is fetched or created here if none is
        // cached yet.
        getController2().setPage(owner);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (getController2() != null) {
            getController2().updatePage(lifecycleOwner);
        }
    }

    @Override
    public void release() {
        super.release();
        // Clears the stored controller and the cached field so a later call creates a new one.
        PlayControllerStorage.getInstance().clearController(this);
        controller2 = null;
    }

    public BasePlayController<?> getController2() {
        if (controller2 == null) {
            controller2 = PlayControllerStorage.getInstance().getOrCreateController(this);
        }
        return controller2;
    }
}
