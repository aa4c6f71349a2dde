/*
 * Base for receivers of MediaCallDispatcher events; both callbacks do nothing by default, so
 * subclasses override only the ones they need.
 */
package app.media.player;

import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;

import java.util.List;

public abstract class MediaCallHandler<P extends MediaPlayerController> {
    public void onStateChanged(P player, List<MediaState> allowedCalls, MediaState last, MediaCall call, Object... args) {
    }

    public void onCall(P player, MediaCall call, Object... args) {

    }
}
