/*
 * Lazily obtains one shared IPlayManager by loading a class by name through reflection and
 * invoking its getPlayManager method, then caching the result in a static field. Later calls
 * return the cached object without further reflection. If the lookup fails, the error is logged,
 * null is returned and the next call tries again.
 */
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.lang.reflect.InvocationTargetException;

public class VideoProxyFactory {
    /**
     * Stays null until a reflective lookup succeeds, so a failed lookup is retried on the next
     * call.
     */
    private static IPlayManager mProxy = null;

    public VideoProxyFactory() {
    }

    public static IPlayManager createVideoProxy() {
        if (mProxy != null) {
            return mProxy;
        } else {
            try {
                Class factoryClass = Class.forName("com.tencent.qqvideo.proxy.uniform.api.FactoryProxyManager");
                // Method.invoke ignores its receiver argument for static methods, so passing the
                // Class object here works only if getPlayManager is static.
                mProxy = (IPlayManager)factoryClass.getMethod("getPlayManager", new Class[0]).invoke(factoryClass);
            } catch (IllegalAccessException e) {
                QLogUtil.printTag("VideoProxyFactory", 0, 10, "MediaPlayerMgr", "createVideoProxy failed: " + e.toString());
            } catch (IllegalArgumentException e) {
                QLogUtil.printTag("VideoProxyFactory", 0, 10, "MediaPlayerMgr", "createVideoProxy failed: " + e.toString());
            } catch (InvocationTargetException e) {
                QLogUtil.printTag("VideoProxyFactory", 0, 10, "MediaPlayerMgr", "createVideoProxy failed: " + e.toString());
            } catch (NoSuchMethodException e) {
                QLogUtil.printTag("VideoProxyFactory", 0, 10, "MediaPlayerMgr", "createVideoProxy failed: " + e.toString());
            } catch (ClassNotFoundException e) {
                QLogUtil.printTag("VideoProxyFactory", 0, 10, "MediaPlayerMgr", "createVideoProxy failed: " + e.toString());
            }

            // Still null here when any of the caught exceptions occurred, since mProxy was never
            // assigned.
            return mProxy;
        }
    }
}
