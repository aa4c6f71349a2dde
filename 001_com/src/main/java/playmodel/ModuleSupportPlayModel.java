/*
 * Adds four things to the controller-backed play model: a fixed list of submodule classes,
 * LiveData for the play config, the playlist group and a status value, and a string-keyed extras
 * map. The playlist group is a MediatorLiveData, and each source bound with bindPlayInfoSource
 * feeds it until it is removed. Messages reach the controller either by posting through
 * getController2 or as typed values dispatched via the inherited controller field.
 */
package playmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import anchor.AnchorConfig;

import app.config2.LiveDataProvider;
import app.detailcover.PlayParamBase;
import app.player.presenter.SubModule;

import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.controller.BasePlayController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import player.callback.VisibilityListener;

import playback.control.PlaylistGroup;

public abstract class ModuleSupportPlayModel extends ControllerPlayModel implements VisibilityListener {

    private final List<Class<? extends SubModule>> moduleClasses;
    private final MutableLiveData<AnchorConfig> playConfigLive;
    private final MediatorLiveData<PlaylistGroup> dataLive;
    private final MutableLiveData<PlayParamBase> statusLive;
    private final Map<String, Object> extras = new HashMap<>();
    /**
     * One second in milliseconds, 1000; nothing in this class changes it.
     */
    private long timeoutMillis = TimeUnit.SECONDS.toMillis(1);

    public ModuleSupportPlayModel(String tag, PlayerType playerType, List<Class<? extends SubModule>> moduleClazzList) {
        super(tag, playerType);
        this.moduleClasses = moduleClazzList;
        this.playConfigLive = new MutableLiveData<>();
        this.dataLive = new MediatorLiveData<>();
        // Created as a MediatorLiveData, but no sources are added here, so it changes only through
        // setStatus or through callers of the mutable getter.
        this.statusLive = new MediatorLiveData<>();
    }

    /**
     * 添加播放List的数据源
     */
    public void bindPlayInfoSource(LiveData<PlaylistGroup> source) {
        // Each value the source emits is set on dataLive; MediatorLiveData only listens to its
        // sources while it has active observers.
        this.dataLive.addSource(source, this.dataLive::setValue);
    }

    public LiveData<AnchorConfig> getPlayConfigLiveData() {
        return playConfigLive;
    }

    @Nullable
    public AnchorConfig getPlayConfig() {
        return playConfigLive.getValue();
    }

    @NonNull
    public MutableLiveData<PlayParamBase> getStatusLiveData() {
        return statusLive;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public LiveData<PlaylistGroup> getPlayInfoLiveData() {
        return dataLive;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key, Class<T> typeClass, T defaultValue) {
        // Returns defaultValue whenever castIfInstance yields null, for example when the key is
        // absent.
        final Object castValue = TvVideoUtils.castIfInstance(this.extras.get(key), typeClass);
        return castValue != null ? (T) castValue : defaultValue;
    }

    public List<Class<? extends SubModule>> getModuleClasses() {
        return this.moduleClasses;
    }

    public void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    /**
     * 删除播放List的数据源
     */
    public void removePlayInfoSource(LiveData<PlaylistGroup> source) {
        this.dataLive.removeSource(source);
    }

    @Override
    public String toString() {
        // Describes the model by the current video's name when both a playlist group and a current
        // video exist, and otherwise uses the default Object string.
        final PlaylistGroup data = dataLive.getValue();
        if (data == null) {
            return super.toString();
        } else {
            if (data.getCurrentVideo() == null) {
                return super.toString();
            }
            return data.getCurrentVideo().name;
        }
    }

    public void setPlayConfig(@Nullable AnchorConfig config) {
        playConfigLive.setValue(config);
    }

    public void setStatus(@Nullable PlayParamBase data) {
        this.statusLive.setValue(data);
    }

    public void sendToController(Object msg) {
        // May create the controller as a side effect, because getController2 fetches or creates
        // one when none is cached.
        BasePlayController<?> play = getController2();
        if (play != null) {
            play.postEvent(msg);
        }
    }

    public <T, M extends LiveDataProvider<T>> void dispatchEvent(Class<M> clazz, T t) {
        controller.dispatchValue(clazz, t);
    }

}
