/*
 * Singleton observer that, once init registers it with ProjectionDispatcher, answers a sync
 * request for "all" or "feature" data. It builds a FeatureCap holding one danmu item and pushes
 * its string form through ProjectionDispatcher.onTvChange. release unregisters it. Every other
 * callback is either empty or keeps the interface default.
 */
package com.tencent.qqlive.projection.featureability;

import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.entity.synctophone.DanmuItem;
import com.lanvenex.projection.common.entity.synctophone.FeatureCap;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.lanvenex.transmissionsdk.network.NetworkConfig;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;
import com.tencent.qqlive.projection.event.IOnEventChangeObserver;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 能力桥接器
 */
public class FeatureAbilityBridge implements IOnProjectionEventObserver {

    /**
     * Only these two sync keys trigger a capability push; any other data string is ignored.
     */
    private static final String DATA_TYPE_ALL = "all";
    private static final String DATA_TYPE_FEATURE = "feature";

    /**
     * INSTANCE is created when Holder is first used, on the first getInstance call, and the JVM's
     * class initialization makes that creation thread-safe.
     */
    private static class Holder {
        public final static FeatureAbilityBridge INSTANCE = new FeatureAbilityBridge();
    }

    public static FeatureAbilityBridge getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Until this runs, no dispatcher events reach the bridge; release undoes it.
     */
    public void init() {
        ProjectionDispatcher.addEventObserver(this);
    }

    public void release() {
        ProjectionDispatcher.removeEventObserver(this);
    }


    /**
     * Left empty: plays do not affect the capability data.
     */
    @Override
    public void onPlay(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {

    }

    @Override
    public void onPlayControl(ProjectionPlayControl ppc) {
        IOnProjectionEventObserver.super.onPlayControl(ppc);
    }

    @Override
    public void onSeek(long progress) {
        IOnProjectionEventObserver.super.onSeek(progress);
    }

    @Override
    public void onRewind(long keyDownCount) {
        IOnProjectionEventObserver.super.onRewind(keyDownCount);
    }

    @Override
    public boolean onMessage(String ext) {
        return IOnProjectionEventObserver.super.onMessage(ext);
    }

    @Override
    public void seekTo(long progress) {
        IOnProjectionEventObserver.super.seekTo(progress);
    }

    @Override
    public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel queryModel) {
        return IOnProjectionEventObserver.super.playQuery(queryModel);
    }

    @Override
    public void onSync(String data) {
        // TextUtils.equals returns false for null data, so a null sync request sends nothing.
        if (TextUtils.equals(DATA_TYPE_ALL, data) || TextUtils.equals(DATA_TYPE_FEATURE, data)) {
            FeatureCap featureCap = new FeatureCap();
            onDanmuUpdate(featureCap);
            // What the TV side receives is FeatureCap's toString form.
            ProjectionDispatcher.onTvChange(featureCap.toString());
        }
    }

    /**
     * Reads the danmu flags from ProjectionDataManager's extra info JSON. Keys that are absent
     * give false or 0 through the opt getters, and null or malformed JSON keeps all three
     * defaults. The item is added in every case, so each pushed FeatureCap carries a danmu entry.
     * Example: {"danmu_support":true} yields DanmuItem(true, false, 0).
     */
    private void onDanmuUpdate(FeatureCap featureCap) {
        String extraInfo = ProjectionDataManager.getExtraInfo();
        String TAG = "onDanmuUpdate";
        ICLog.i(TAG, extraInfo);
        boolean danmuSupport = false;
        boolean danmuRecord = false;
        int danmuCode = 0;
        if (extraInfo != null) {
            try {
                JSONObject json = new JSONObject(extraInfo);
                danmuSupport = json.optBoolean("danmu_support");
                danmuRecord = json.optBoolean("danmu_record");
                danmuCode = json.optInt("danmu_code");
            } catch (JSONException e) {
                ICLog.i(TAG, "extraInfo fail:" + e.toString());
            }
        }
        featureCap.addItem(new DanmuItem(danmuSupport, danmuRecord, danmuCode));
    }

    @Override
    public void onKeyEvent(int keyCode) {
        IOnProjectionEventObserver.super.onKeyEvent(keyCode);
    }

    @Override
    public boolean onSetting(String key, JSONObject jSONObject) {
        return IOnProjectionEventObserver.super.onSetting(key, jSONObject);
    }

    @Override
    public NetworkConfig onConfigNet() {
        return IOnProjectionEventObserver.super.onConfigNet();
    }

    @Override
    public void onLogUpload(ProjectionLogUploadMessage logUploadMessage) {
        IOnProjectionEventObserver.super.onLogUpload(logUploadMessage);
    }

    @Override
    public boolean isRemote() {
        return IOnProjectionEventObserver.super.isRemote();
    }

    /**
     * Left empty: this bridge does not keep the change observer.
     */
    @Override
    public void onEventChangeObserverUpdate(IOnEventChangeObserver observer) {

    }
}
