package projection;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;

import org.json.JSONObject;

/**
 * Default handling for the IPlayInterfaceBridge calls a bridge does not handle itself; the bridge
 * passes itself as the first argument. ImageBrowserBridge and ProjectionAbilitySyncBridge each
 * hand over exactly the calls they do not implement, and the first commit's
 * CloudProjectionManageActivity and ProjectionControl bridge leave the same calls out.
 * <p>
 * Every default leaves the call unhandled: ProjectionBridge takes the first non-null playQuery
 * reply and stops at the first onSetting that returns true, and sends seeks to every bridge, so
 * a bridge that does not handle a call must answer null/false and do nothing, or it would take the
 * call away from the player's bridge (ProjectionControl).
 */
public class ProjectionPlayUtils {

    /**
     * Default onPlay: does nothing (ProjectionBridge starts a cast itself and does not pass onPlay
     * to the bridges).
     */
    public static void startPlayWithControl(IPlayInterfaceBridge bridge,
            ProjectionPlayControl control, PhoneInfo phone) {
    }

    /**
     * Default onSync: does nothing; only bridges that answer a sync item handle it.
     */
    public static void sendPlayMessage(IPlayInterfaceBridge bridge, String item) {
    }

    /**
     * Default onPlayControl: does nothing.
     */
    public static void updatePlayControl(IPlayInterfaceBridge bridge,
            ProjectionPlayControl control) {
    }

    /**
     * Default playQuery: returns null, so ProjectionBridge asks the next bridge.
     */
    public static RPCProjectionQueryReplyModel queryPlayState(IPlayInterfaceBridge bridge,
            RPCProjectionQueryModel params) {
        return null;
    }

    /**
     * Default onSetting: returns false (not handled), so ProjectionBridge asks the next bridge.
     */
    public static boolean handlePlayCommand(IPlayInterfaceBridge bridge, String item,
            JSONObject params) {
        return false;
    }

    /**
     * Default onRewind: does nothing; the player's bridge does the rewind.
     */
    public static void seekTo(IPlayInterfaceBridge bridge, long playedTime) {
    }

    /**
     * Default onSeek: does nothing; the player's bridge does the seek.
     */
    public static void setDuration(IPlayInterfaceBridge bridge, long duration) {
    }

    /**
     * Default seekTo: does nothing; the player's bridge does the exact seek.
     */
    public static void setStartTime(IPlayInterfaceBridge bridge, long pos) {
    }
}
