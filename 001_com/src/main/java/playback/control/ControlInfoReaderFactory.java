/*
 * Chooses a ControlReader implementation from the runtime type of the control info object.
 */
package playback.control;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;

public class ControlInfoReaderFactory {


    public static ControlReader createReader(Object controlInfo) {

        if (controlInfo instanceof CoverControlInfo) {
            return new CoverControlReader((CoverControlInfo) controlInfo);
        } else if (controlInfo instanceof VideoControlInfo) {
            return new VideoControlReader((VideoControlInfo) controlInfo);
        }

        TVCommonLog.w("ControlInfoReaderFactory", "createControlReader: Unknown Control Info");
        // Any other type, including null, is logged and gets a reader over a freshly built
        // CoverControlInfo, so callers never receive null.
        return new CoverControlReader(new CoverControlInfo());
    }
}
