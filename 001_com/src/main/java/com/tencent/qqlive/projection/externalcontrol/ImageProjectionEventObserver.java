/*
 * Projection event observer that only acts on plays whose media type is "image". It is a lazily
 * created singleton. Most callbacks just call the interface's default implementation, and
 * onEventChangeObserverUpdate ignores its argument. An image play opens an image browser activity
 * by intent action, unless a proxy observer has been set through setObserverProxy. In that case,
 * the play is handed to the proxy instead. Any other media type is logged and otherwise dropped.
 */
package com.tencent.qqlive.projection.externalcontrol;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.lanvenex.transmissionsdk.network.NetworkConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.projection.event.IOnEventChangeObserver;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;

import org.json.JSONObject;

public class ImageProjectionEventObserver implements IOnProjectionEventObserver {

    /**
     * When non-null, it takes over image plays in place of the built-in activity launch.
     */
    private IOnProjectionEventObserver mObserverProxy;

    /**
     * The holder class is initialised on first use of getInstance, and the JVM's class
     * initialisation makes creating the instance happen once even under concurrent calls.
     */
    private static class Holder {
        public static final ImageProjectionEventObserver INSTANCE = new ImageProjectionEventObserver();
    }

    public static ImageProjectionEventObserver getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean isRemote() {
        // Each override that calls IOnProjectionEventObserver.super keeps the interface's default
        // behaviour.
        return IOnProjectionEventObserver.super.isRemote();
    }

    @Override
    public NetworkConfig onConfigNet() {
        return IOnProjectionEventObserver.super.onConfigNet();
    }

    @Override
    public void onEventChangeObserverUpdate(IOnEventChangeObserver proxy) {

    }

    @Override
    public void onKeyEvent(int keyCode) {
        IOnProjectionEventObserver.super.onKeyEvent(keyCode);
    }

    @Override
    public void onLogUpload(ProjectionLogUploadMessage projectionLogUploadMessage) {
        IOnProjectionEventObserver.super.onLogUpload(projectionLogUploadMessage);
    }

    @Override
    public boolean onMessage(String pActionName) {
        return IOnProjectionEventObserver.super.onMessage(pActionName);
    }

    /**
     * 开始播放
     */
    @Override
    public void onPlay(ProjectionPlayControl pProjectionPlayControl, PhoneInfo pPhoneInfo) {
        ICLog.i("ImageProjectionEventObserver",
                "onPlay url=" + pProjectionPlayControl.playUrl + ", action=" + pProjectionPlayControl.playAction + ", mediaType=" + pProjectionPlayControl.mediaType);
        if (TextUtils.equals(pProjectionPlayControl.mediaType, "image")) {
            if (null == mObserverProxy) {
                // The URL is passed as the "imageUrl" extra, and FLAG_ACTIVITY_NEW_TASK lets the
                // activity start from the main context, which is not required to be an Activity.
                Intent intent = new Intent("com.lanvenex.icagent.ui.IMAGE_BROWSER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imageUrl", pProjectionPlayControl.playUrl);
                ContextOptimizer.startActivity(ICAppContext.getMainContext(), intent);
            } else {
                // The proxy receives the full control and phone info, not just the URL.
                mObserverProxy.onPlay(pProjectionPlayControl, pPhoneInfo);
            }
        }
    }

    @Override
    public void onPlayControl(ProjectionPlayControl pProjectionPlayControl) {
        IOnProjectionEventObserver.super.onPlayControl(pProjectionPlayControl);
    }

    @Override
    public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel pRPCProjectionQueryModel) {
        return IOnProjectionEventObserver.super.playQuery(pRPCProjectionQueryModel);
    }

    @Override
    public void onRewind(long pTime) {
        IOnProjectionEventObserver.super.onRewind(pTime);
    }

    @Override
    public void onSeek(long pTime) {
        IOnProjectionEventObserver.super.onSeek(pTime);
    }

    @Override
    public void seekTo(long pTime) {
        IOnProjectionEventObserver.super.seekTo(pTime);
    }

    @Override
    public boolean onSetting(String pActionName, JSONObject pDocJson) {
        return IOnProjectionEventObserver.super.onSetting(pActionName, pDocJson);
    }

    @Override
    public void onSync(String pData) {
        IOnProjectionEventObserver.super.onSync(pData);
    }

    /**
     * Passing null restores the built-in activity launch for later image plays.
     */
    public void setObserverProxy(IOnProjectionEventObserver pObserverProxy) {
        this.mObserverProxy = pObserverProxy;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private ImageProjectionEventObserver() {
    }
}
