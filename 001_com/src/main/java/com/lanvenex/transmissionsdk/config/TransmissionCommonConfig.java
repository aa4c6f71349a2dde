/*
 * Singleton configuration source that forwards each request to an ICommonConfigInterface installed
 * with setInterface. Until one is set, or after it is cleared with null, the socket factory, proxy
 * and activity caller are null and the string values are empty. Server time is the exception: it
 * never consults the delegate and always comes from CommonConfigHelper, which returns the local
 * clock in seconds.
 */
package com.lanvenex.transmissionsdk.config;

import java.net.Proxy;

import javax.net.ssl.SSLSocketFactory;

public class TransmissionCommonConfig implements ICommonConfigInterface {

    private static class CommonConfigHolder {
        public static final TransmissionCommonConfig INSTANCE = new TransmissionCommonConfig();
    }

    public static TransmissionCommonConfig getInstance() {
        return CommonConfigHolder.INSTANCE;
    }

    private ICommonConfigInterface mCommonConfigInterface;

    @Override
    public SSLSocketFactory getSocketFactory() {
        if (mCommonConfigInterface != null) {
            return mCommonConfigInterface.getSocketFactory();
        }
        return null;
    }

    @Override
    public Proxy getSocketProxy() {
        if (mCommonConfigInterface != null) {
            return mCommonConfigInterface.getSocketProxy();
        }
        return null;
    }

    @Override
    public IStartActivityCaller getStartActivityCaller() {
        if (mCommonConfigInterface != null) {
            return mCommonConfigInterface.getStartActivityCaller();
        }
        return null;
    }

    @Override
    public String getTvSKey() {
        if (mCommonConfigInterface != null) {
            return mCommonConfigInterface.getTvSKey();
        }
        return "";
    }

    @Override
    public String getUUID() {
        if (mCommonConfigInterface != null) {
            return mCommonConfigInterface.getUUID();
        }
        return "";
    }

    /**
     * A replaced delegate is used from the next call on. Passing null restores the built-in
     * defaults, except for server time, which never used the delegate.
     */
    public void setInterface(ICommonConfigInterface commonConfigInterface) {
        mCommonConfigInterface = commonConfigInterface;
    }

    @Override
    public long getCurrentServerTime() {
        return CommonConfigHelper.getCurrentServerTime(this);
    }
}
