/*
 * Singleton partner variant that, after the base init, asks a proxy class to update its status by
 * calling a named method through reflection with a null target.
 */
package app.oem;

import app.partner.DefaultPartnerInterface;
import app.log.AppLogger;
import util.common.ReflectUtils2;

public class StatusUpdateNotifier  extends DefaultPartnerInterface {
    private static class InstanceHolder {
        static final StatusUpdateNotifier instance = new StatusUpdateNotifier();
    }

    public static StatusUpdateNotifier getInstance() {
        return InstanceHolder.instance;
    }

    private StatusUpdateNotifier(){

    }

    @Override
    public void init(){
        super.init();

        // Any reflection failure, such as a missing class or method, is printed and logged as a
        // warning, so init still returns normally.
        try {
            ReflectUtils2.invokeMethod("com.tencent.qqlivetv.utils.FZSManagerProxy", null, "updateTencentStatus");

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.warn("OemNorthwind", "invoke exception:" + e.getMessage());
        }
    }
}
