/*
 * Process-wide singleton, built lazily through the holder class. It registers listeners for the
 * WSS channel with FastQueryManager and keeps the config listener and a PushProxy callback for
 * other code to fetch. registerConfigListener works only once; later calls are ignored, even with
 * a different listener.
 */
package app.core;

import app.util.FastQueryManager;

import com.lanvenex.transmissionsdk.api.IConfigWssChannelEvent;

import push.PushProxy;

public class WssChannelManager {
    private IConfigWssChannelEvent configEventListener = null;
    private volatile PushProxy wssEventCallback = null;
    
    private static class Holder {
        public static final WssChannelManager INSTANCE = new WssChannelManager();
    }

    public static WssChannelManager getInstance() {
        return Holder.INSTANCE;
    }

    public IConfigWssChannelEvent getConfigEventListener() {
        return this.configEventListener;
    }

    public synchronized PushProxy getWssEventCallback() {
        return this.wssEventCallback;
    }

    /**
     * Set by the first registerConfigListener and never reset, so the config listener cannot be
     * replaced.
     */
    private boolean registered = false;
    public synchronized void registerConfigListener(IConfigWssChannelEvent listener) {
        if (!registered) {
            // 注册 WSS 消息订阅
            FastQueryManager.getInstance().registerEvent2(listener);
            this.configEventListener = listener;
            registered = true;
        }
    }

    /** Subscribes a further listener to the WSS channel's messages (unlike the config listener, any number). */
    public void registerChannelEvent(IConfigWssChannelEvent event) {
        FastQueryManager.getInstance().registerEvent2(event);
    }

    /**
     * Removes a channel listener; using it on the config listener leaves configEventListener and
     * registered unchanged.
     */
    public void unregisterChannelEvent(IConfigWssChannelEvent event) {
        FastQueryManager.getInstance().unregisterEvent2(event);
    }

    public synchronized void setWssEventCallback(PushProxy event) {
        this.wssEventCallback = event;
    }

    private WssChannelManager() {}
}
