/*
 * Start-completion listener that turns the transmission start result into an error code and
 * reports it, along with the current server info, through the LanManager singleton.
 */
package app.lan;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionServerInfo;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListener;

public class LanServerListener implements IStartServerListener {
    private LanManager lanManager;

    public LanServerListener() {
        lanManager = LanManager.getInstance();
    }

    @Override
    public void done(TransmissionException e) {
        int errCode;
        // A null exception means success and maps to code 0; otherwise the exception's own code is
        // passed on.
        if (e == null) {
            ICLog.i("LanServerListener", "start server done");
            errCode = 0;
        } else {
            ICLog.e("LanServerListener", "start server fail:" + e.toString());
            errCode = e.getCode();
        }
        ProjectionServerInfo serverInfo = LanManager.getInstance().getServerInfo();
        lanManager.notifyServerStart(errCode, serverInfo);
    }
}
