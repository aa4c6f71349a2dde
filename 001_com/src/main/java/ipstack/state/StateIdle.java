/*
 * Idle state that starts detection when a trigger arrives. A config with triggerIPv6Detect set and
 * non-empty detectHost and httpPrefix is saved, the detect thread is started and the controller
 * switches to the IPv6 strategy; any other input is only logged.
 */
package ipstack.state;

import android.text.TextUtils;

import app.ipstack.IpStackConfig;
import app.ipstack.IpStackController;
import app.ipstack.IpStackUtils;

public class StateIdle extends StateBase {
    private static final String TAG = "StateIdle_IPStack";

    @Override
    public void onTriggerIgnored(IpStackConfig configItem) {
        if (configItem != null && configItem.context != null) {
            // A null configItem or a null configItem.context is logged as an error before any flag
            // is read.
            if (!configItem.triggerIPv6Detect) {
                IpStackUtils.logMessage(4, TAG, "### triggerIPStackDetect config close IPv6 detect.");
                return;
            } else if (!TextUtils.isEmpty(configItem.detectHost) && !TextUtils.isEmpty(configItem.httpPrefix)) {
                this.context.saveConfig(configItem);
                this.context.startDetectThread();
                this.context.switchStrategy(this, IpStackController.ipv6Strategy);
            } else {
                IpStackUtils.logMessage(6, TAG, "### triggerIPStackDetect param wrong, detectHost: " + configItem.detectHost + ", httpPrefix: " + configItem.httpPrefix);
            }
        } else {
            IpStackUtils.logMessage(6, TAG, "### triggerIPStackDetect configItem or context null");
        }
    }

    @Override
    public String getStateTag() {
        return TAG;
    }
}
