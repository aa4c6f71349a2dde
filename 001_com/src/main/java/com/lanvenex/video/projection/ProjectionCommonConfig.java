/*
 * Supplies the transmission SDK's common configuration: device UUID, an optional SOCKS proxy from
 * SocketProxyHelper, the shared SSL socket factory, server time, the key from LanmeVan.getTVSKey
 * and one shared activity-start caller. Each getter delegates to an app helper at call time, and
 * ProjectionHelper installs an instance on TransmissionServerProxy.
 */
package com.lanvenex.video.projection;

import com.LanmeVan.LanmeVan;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.lanvenex.transmissionsdk.config.IStartActivityCaller;
import com.lanvenex.transmissionsdk.config.CommonConfigHelper;
import com.lanvenex.utils.common.SSLUtils;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;

import java.net.Proxy;

import javax.net.ssl.SSLSocketFactory;

class ProjectionCommonConfig implements ICommonConfigInterface {

    /**
     * Created once when the class loads and returned to every caller.
     */
    private static final IStartActivityCaller startActivityCaller = new ProjectionStartActivityCaller();

    @Override
    public String getUUID() {
        return DeviceHelper.getUUID();
    }

    @Override
    public Proxy getSocketProxy() {
        return SocketProxyHelper.buildSocksProxy();
    }

    @Override
    public SSLSocketFactory getSocketFactory() {
        return SSLUtils.getSslSocketFactory();
    }

    @Override
    public long getCurrentServerTime() {
        return CommonConfigHelper.getCurrentServerTime(this);
    }

    @Override
    public String getTvSKey() {
        return LanmeVan.getTVSKey(ApplicationConfig.getAppContext());
    }

    @Override
    public IStartActivityCaller getStartActivityCaller() {
        return startActivityCaller;
    }
}
