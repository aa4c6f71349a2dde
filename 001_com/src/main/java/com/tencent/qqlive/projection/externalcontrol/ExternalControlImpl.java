/*
 * Routes control requests raised by KtcpAppControl to handlers registered per ControlType. init
 * runs once and hands the private lambda to KtcpAppControl as its listener. When KtcpAppControl
 * raises a request, the lambda calls onExternalControl, which looks up that type's list in the
 * shared static map. registerObserver may run before or after init, since the map exists from
 * class load. The config chosen at init is exposed through getConfig.
 */
package com.tencent.qqlive.projection.externalcontrol;

import com.lanvenex.icbase.log.ICLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExternalControlImpl {

    private static ConcurrentHashMap<ControlType, CopyOnWriteArrayList<IExternalControlObserver>> mExternalControlObservers = new ConcurrentHashMap<>();
    private static volatile boolean mIsNeedInit = true;
    private static final Object INIT_LOCK = new Object();
    private static ExternalControlConfig mExternalControlConfig = new ExternalControlConfig.Builder().create();
    /**
     * The single listener given to KtcpAppControl; it forwards every request to onExternalControl.
     */
    private static IExternalControlObserver mExternalControlObserver = (type,resultObserver,data) -> {
        return onExternalControl(type,resultObserver,data);
    };

    static ExternalControlConfig getConfig(){
        return mExternalControlConfig;
    }


    /**
     * Checks the volatile flag twice so concurrent callers attach the listener just once; a null
     * config keeps the default one, where activeQuery is true.
     */
    static void init(final ExternalControlConfig pConfig) {
        if (mIsNeedInit) {
            synchronized (INIT_LOCK) {
                if (mIsNeedInit) {
                    if (pConfig != null) {
                        mExternalControlConfig = pConfig;
                    }
                    KtcpAppControl.addExternalControlListener(mExternalControlObserver);
                    mIsNeedInit = false;
                }
            }
        }

    }



    /**
     * Only the first handler in the type's list is called, and its return value is returned; with
     * no list, or an empty list, the result is false.
     */
    private static boolean onExternalControl(final ControlType pType, final IControlResultObserver pResultObserver, final String pData){
        boolean result = false;
        CopyOnWriteArrayList<IExternalControlObserver> observers = mExternalControlObservers.get(pType);
        if (observers != null) {
            Iterator<IExternalControlObserver> iter = observers.iterator();
            while (iter.hasNext()){
                IExternalControlObserver eachObser = iter.next();
                ICLog.i("ExternalControlImpl","call "+pType+":"+eachObser);
                return eachObser.onControl(pType,pResultObserver,pData);
            }
        } else {
            ICLog.w("ExternalControlImpl","onExternalControl can't find ExternalControlObserver");
        }
        return result;
    }


    /**
     * Duplicate registrations are detected with contains, which uses equals, and are logged
     * instead of added.
     */
    static void registerObserver(final ControlType pType, final IExternalControlObserver pObserver){
        CopyOnWriteArrayList<IExternalControlObserver> observers = mExternalControlObservers.get(pType);
        if (observers == null) {
            observers = new CopyOnWriteArrayList<IExternalControlObserver>();
            mExternalControlObservers.put(pType,observers);
        }
        if (!observers.contains(pObserver)) {
            observers.add(pObserver);
        } else {
            ICLog.i("ExternalControlImpl","registerControlObserver has register "+pType+":"+pObserver);
        }
    }
}
