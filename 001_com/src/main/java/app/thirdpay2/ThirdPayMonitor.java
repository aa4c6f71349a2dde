/*
 * Watches for a GUID broadcast through one shared instance and calls a single GuidChangeListener
 * when the device GUID from DeviceHelper differs from the last value seen. setListener registers
 * the receiver on the application context, takes a snapshot of the current GUID, then stores the
 * listener. clearListener drops the listener and unregisters. After a callback the new GUID
 * becomes the baseline, so the callback runs again only when the GUID changes once more.
 */
package app.thirdpay2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;

import java.util.Objects;

public class ThirdPayMonitor {
    /**
     * Updated only after a callback, so broadcasts that arrive while no listener is set do not
     * move the baseline.
     */
    public String lastGuid = "";
    public GuidChangeListener listener;
    private GuidReceiver receiver;

    private static class SingletonHolder {
        static final ThirdPayMonitor INSTANCE = new ThirdPayMonitor();
    }

    public static ThirdPayMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public interface GuidChangeListener {
        void onGuidChanged();
    }

    public void clearListener() {
        listener = null;
        unregisterReceiver();
    }

    private final class GuidReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.tencent.guid".equals(intent.getAction())) {
                String newGuid = DeviceHelper.getGUID();
                TVCommonLog.i("ThirdPayMonitor", "oldGuid:" + lastGuid + ",newGuid:" + newGuid);
                if (listener != null && !Objects.equals(lastGuid, newGuid)) {
                    listener.onGuidChanged();
                    lastGuid = newGuid;
                }
            }
        }
    }

    public void registerReceiver() {
        TVCommonLog.i("ThirdPayMonitor", "registerReceiver mThirdReceiver:" + receiver);
        // The null check means repeated calls register only one receiver.
        if (receiver == null) {
            receiver = new GuidReceiver();
            final IntentFilter filters = new IntentFilter();
            filters.addAction("com.tencent.guid");
            final Context context = ApplicationConfig.getAppContext();
            ContextOptimizer.registerReceiver(context, receiver, filters);
        }
    }

    public void setListener(GuidChangeListener listener) {
        registerReceiver();
        // The snapshot is taken after registering, so the first broadcast is compared with the
        // GUID as it is at this moment.
        lastGuid = DeviceHelper.getGUID();
        this.listener = listener;
    }

    public void unregisterReceiver() {
        TVCommonLog.i("ThirdPayMonitor", "unregisterReceiver mThirdReceiver:" + receiver);
        if (receiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getAppContext(), receiver);
                // The field is nulled only when unregistering succeeds. If it throws, the old
                // receiver stays set and registerReceiver will not create another.
                receiver = null;
            } catch (Exception e) {
                TVCommonLog.e("ThirdPayMonitor", "unregisterReceiver error:" + e.getMessage());
            }
        }
    }
}
