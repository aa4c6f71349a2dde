/*
 * Event posted on the event bus after a follow info request. The manager uses type 1 for a result
 * with a changed flag and type 2 for a failure carrying error data.
 */
package app.follow;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class FollowInfoEvent {
  private int type = 1;
  private boolean changed;
  private TVRespErrorData error;

  public FollowInfoEvent(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public boolean isChanged() {
    return changed;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public void setError(TVRespErrorData error) {
    this.error = error;
  }
}
