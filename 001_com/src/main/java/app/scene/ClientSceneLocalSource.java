/*
 * Serves the client scene operation list from a local MMKV cache and keeps it in step with a
 * ClientSceneRemoteSource. reload reads the cached SceneOperateRsp once and publishes it. After
 * that, each value the remote LiveData emits, once the remote source reports loaded, is written
 * back to the cache and republished from a pool thread. The loaded flag, sceneList and the cache
 * writes are guarded by this object's lock, and every value that reaches the LiveData fires the
 * one-shot listener.
 */
package app.scene;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateRsp;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从本地缓存读取客户端配置
 */
public class ClientSceneLocalSource implements SceneOperateHost {
    /**
     * Set once the cache has been read or a remote result saved; volatile so reload can test it
     * before taking the lock.
     */
    private volatile boolean loaded = false;
    /**
     * Unmodifiable snapshot handed out by getSceneList; null until the first load.
     */
    private List<SceneOperateInfo> sceneList;
    private final SceneOperateHost remoteSource;
    /**
     * A single listener: addListener replaces it and notifyListener clears it after one call.
     */
    private DataChangedListener listener;
    private final MediatorLiveData<List<SceneOperateInfo>> liveData = new MediatorLiveData<List<SceneOperateInfo>>() {
        @Override
        public void setValue(List<SceneOperateInfo> value) {
            // Skips the LiveData update when the same list instance is set again, but still
            // notifies the listener. Values sent with postValue also arrive here on the main
            // thread.
            if (value != getValue()) {
                super.setValue(value);
            }
            notifyListener();
        }
    };
    private final MMKV cache;

    public ClientSceneLocalSource() {
        listener = null;
        loaded = false;
        remoteSource = new ClientSceneRemoteSource();
        cache = MmkvUtils.getSingleMmkv("ClientSceneOperate");
        // Every emission of the remote LiveData is routed through onRemoteLoaded rather than
        // straight into liveData.
        liveData.addSource(remoteSource.getSceneLiveData(), this::onRemoteLoaded);
    }

    /**
     * Null data removes the cache entry; otherwise the list is copied into a fresh SceneOperateRsp
     * with a new OttHead, the same shape readCache decodes.
     */
    private void saveAndPublish(List<SceneOperateInfo> data) {
        SceneOperateRsp resp = null;
        if (data != null) {
            resp = new SceneOperateRsp();
            resp.result = new OttHead();
            resp.data = new ArrayList<>(data);
        }

        // Holding the lock means a concurrent reload either finishes first or sees loaded already
        // true, so it cannot overwrite this result with the old cache. LiveData gets the raw list,
        // possibly null, while sceneList gets the toNotNullList result.
        synchronized (this) {
            writeCache(resp);
            loaded = true;
            liveData.postValue(data);
            sceneList = Collections.unmodifiableList(CommonUtils2.toNotNullList(data));
        }
    }

    private void onRemoteLoaded(List<SceneOperateInfo> scenes) {
        // Emissions made before the remote data is loaded are ignored so they do not overwrite the
        // cache.
        if (!remoteSource.isSceneLoaded()) {
            return;
        }
        // Encoding and writing the cache run on a pool thread, which is why saveAndPublish uses
        // postValue.
        ThreadPoolUtils.execTask(() -> saveAndPublish(scenes));
    }

    /**
     * Returns null when nothing is stored, otherwise whatever SafeJceCommonConvertor decodes from
     * the stored bytes.
     */
    protected SceneOperateRsp readCache() {
        byte[] value = cache.getBytes("local_cache.all_info", null);
        if (value == null) {
            return null;
        }

        return new SafeJceCommonConvertor<>(SceneOperateRsp.class).fromBytes(value);
    }

    public void notifyListener() {
        // Reads the field once into a local so the null check and the call see the same listener.
        DataChangedListener listener = this.listener;
        if (listener != null) {
            listener.onDataChanged();
            this.listener = null;
        }
    }

    protected void writeCache(SceneOperateRsp rsp) {
        if (rsp == null) {
            cache.remove("local_cache.all_info");
        } else {
            cache.putBytes("local_cache.all_info", new SafeJceCommonConvertor<>(SceneOperateRsp.class).toBytes(rsp));
        }
    }

    @Override
    public void clearCache() {
        remoteSource.clearCache();
        // reload only reads the cache while loaded is false; once a load has happened it returns
        // at once.
        ThreadPoolUtils.execTask(this::reload);
    }

    @Override
    public synchronized List<SceneOperateInfo> getSceneList() {
        return sceneList;
    }

    @Override
    public void addListener(DataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public LiveData<List<SceneOperateInfo>> getSceneLiveData() {
        return liveData;
    }

    @Override
    public void reload() {
        // Unlocked fast path; the check is repeated inside the lock so only one thread reads the
        // cache.
        if (loaded) {
            return;
        }

        boolean isMainThread = MainThreadChecker.isMainThread();
        // Timing is measured and logged only on the main thread, where the cache read blocks the
        // caller; elsewhere startMs is unused.
        long startMs = isMainThread ? SystemClock.uptimeMillis() : Long.MIN_VALUE;
        synchronized (this) {
            if (loaded) {
                if (isMainThread) {
                    TVCommonLog.i("ClientSceneLocalSource", "loadSync: returned " + (SystemClock.uptimeMillis() - startMs));
                }
                return;
            }

            SceneOperateRsp rsp = readCache();
            if (isMainThread) {
                TVCommonLog.i("ClientSceneLocalSource", "loadSync: loaded " + (SystemClock.uptimeMillis() - startMs));
            }
            // A missing cache entry or response passes null to toNotNullList instead of a decoded
            // list.
            List<SceneOperateInfo> data = CommonUtils2.toNotNullList(rsp == null ? null : rsp.data);
            loaded = true;
            sceneList = Collections.unmodifiableList(data);

            // setValue must run on the main thread, so it is used only there, letting observers
            // see the data before reload returns; other threads post it instead.
            if (isMainThread) {
                liveData.setValue(data);
            } else {
                liveData.postValue(data);
            }
        }
    }

    @Override
    public void reset() {
        remoteSource.reset();
    }

    @Override
    public boolean isSceneLoaded() {
        return loaded;
    }

    @Override
    public boolean isSceneDataReady() {
        // Ready means the remote source has loaded, unlike isSceneLoaded, which is also true when
        // only the local cache was read.
        return remoteSource.isSceneLoaded();
    }
}
