/*
 * Acts as a LifecycleOwner that links a play model's LiveData to its controller's shared state
 * while the model stays bound. bindParams forwards parameters to the model. When the device
 * setting allows resume, it also moves its own lifecycle to RESUMED, listens to the model and
 * starts the observers; otherwise it drops the model at once. Later, the model's listener
 * callbacks or unbind move the lifecycle to DESTROYED, which ends those LiveData observers.
 */
package playerbinding;

import app.scene.DeviceUtils2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.controller.BasePlayController;
import com.tencent.qqlivetv.windowplayer.controller.PlayControllerLiveData;

import app.config2.LiveDataTransforms;

import playmodel.ModuleSupportPlayModel;

public class PlayerBinder<P extends ModuleSupportPlayModel> implements LifecycleOwner, BasePlayModel.PlayModelListener {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private P model;
    /**
     * Read once in the constructor; when false, bindParams discards the model and unbind does
     * nothing.
     */
    private final boolean resumeEnabled;

    public PlayerBinder(P model) {
        this.model = model;
        DeviceUtils2 instance = DeviceUtils2.getInstance();
        this.resumeEnabled = instance.isResumeEnabled();
    }

    @Override
    public void onAttach(PlayerWindowOwner owner, BasePlayModel pm) {
        // When this binder's own model is attached to a window owner, the binder gives the model
        // up.
        if (pm == model && owner != null) {
            dropModel();
        }
    }

    @Override
    public void onStateChanged(BasePlayModel pm, Lifecycle.State state) {
        if (model != null && state == Lifecycle.State.DESTROYED) {
            dropModel();
        }
    }

    /**
     * Needs a non-null model. The controller is unbound from this owner first, and moving to
     * DESTROYED then removes every LiveData observer tied to this owner.
     */
    private void dropModel() {
        BasePlayController controller = model.getController2();
        if (controller != null) {
            controller.unbindOwner(this);
        }
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        model = null;
    }

    public void bindParams(ActionValueMap params) {
        if (model == null) return;

        model.onExtraEvent(params);
        if (resumeEnabled) {
            // The lifecycle is set to RESUMED before observeModel runs, so the LiveData observers
            // added there are active and receive current values right away.
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            model.setListener(this);
            observeModel(model, this);
        } else {
            model = null;
        }
    }

    public void observeModel(ModuleSupportPlayModel playModel, LifecycleOwner owner) {
        BasePlayController subController2 = playModel.getController2();
        if (subController2 == null) {
            return;
        }

        subController2.observeLifecycle(this);

        PlayControllerLiveData controllerState = subController2.getSubControllerState();
        controllerState.setPlayerType((PlayerType) playModel.getPlayerType2());
        controllerState.setClassList(playModel.getModuleClasses());

        playModel.getStatusLiveData().observe(owner,
                status -> controllerState.setError(status));

        LiveData<PlayState> stateLiveData = playModel.getPlayStateLiveData();
        long timeout = playModel.getTimeoutMillis();
        // A positive timeout debounces play-state changes; zero or a negative value passes them
        // through unchanged.
        if (timeout > 0) {
            stateLiveData = LiveDataTransforms.debounce(stateLiveData, timeout, new PlayState[]{PlayState.stop, null});
        }
        stateLiveData.observe(owner, playState -> controllerState.setPlayState(playState));

        playModel.getPlayInfoLiveData().observe(owner,
                model -> controllerState.setModel(model));
    }

    public void unbind() {
        if (model == null) return;
        if (!resumeEnabled) return;

        BasePlayController subController2 = model.getController2();
        if (subController2 != null) {
            subController2.unbindOwner(this);
        }
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        // The controller is destroyed only when the model reports no lifecycle owner of its own.
        if (!model.hasLifecycleOwner() && subController2 != null) {
            subController2.destroy();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
