package projection2;

import android.text.TextUtils;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.lan.model.ProjectionClientInfo;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

/**
 * Helpers shared by the LAN and WAN projection paths.
 */
public final class ProjectionHelper2 {

    private ProjectionHelper2() {
    }

    /**
     * The projection client a transmission device stands for: its address, port, name, guid and
     * qua.
     */
    public static ProjectionClientInfo toClientInfo(DeviceInfo deviceInfo) {
        ProjectionClientInfo clientInfo = new ProjectionClientInfo();
        clientInfo.ip = deviceInfo.ipAddr;
        clientInfo.port = deviceInfo.port;
        clientInfo.name = deviceInfo.name;
        clientInfo.guid = deviceInfo.guid;
        clientInfo.qua = deviceInfo.qua;
        return clientInfo;
    }

    /**
     * Whether the play control carries a direct play URL (URL projection rather than a vid).
     */
    public static boolean hasPlayUrl(ProjectionPlayControl ppc) {
        return ppc != null && !TextUtils.isEmpty(ppc.playUrl);
    }
}
