/*
 * Process-wide singleton that shows tip messages. It sends them to an installed
 * ITransmissionCommonBridgeInterface if one is set, and otherwise shows a short Android toast. The
 * holder class creates the instance on the first getInstance call, and setInterface can replace or
 * clear the delegate at any time.
 */
package com.lanvenex.transmissionsdk.bridge;

import android.widget.Toast;

import com.lanvenex.aiagent.base.utils.ToastUtil;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;

public class TransmissionCommonBridge  implements ITransmissionCommonBridgeInterface {

    private static class TransmissionCommonBridgeHolder {
        public static final TransmissionCommonBridge INSTANCE = new TransmissionCommonBridge();
    }

    public static TransmissionCommonBridge getInstance() {
        return TransmissionCommonBridgeHolder.INSTANCE;
    }

    private ITransmissionCommonBridgeInterface mTransmissionCommonBridgeInterface;

    public void setInterface(ITransmissionCommonBridgeInterface transmissionCommonBridgeInterface) {
        this.mTransmissionCommonBridgeInterface = transmissionCommonBridgeInterface;
    }

    public void showToastTipsBottom(int strId) {
        // Resolves the string resource through the main app context, then follows the same path as
        // the String overload.
        showToastTipsBottom(ICAppContext.getMainContext().getString(strId));
    }

    @Override
    public void showToastTipsBottom(String tip) {
        if (mTransmissionCommonBridgeInterface != null) {
            mTransmissionCommonBridgeInterface.showToastTipsBottom(tip);
        } else {
            ICLog.i("ITransmissionCommonBridgeInterface", "default toast:"+tip);
            ToastUtil.showToast(ICAppContext.getMainContext(),tip,Toast.LENGTH_SHORT);
        }
    }
}
