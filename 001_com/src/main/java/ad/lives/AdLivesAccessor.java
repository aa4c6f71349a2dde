/*
 * Exposes a LiveResponse's data and extra payloads as plain Object values through two static
 * pass-through getters.
 */
package ad.lives;

import com.tencent.ads.common.dataservice.lives.LiveResponse;

public final class AdLivesAccessor {

  public static Object getPrimaryData(LiveResponse response) {
    return response.getData();
  }

  public static Object getSecondaryData(LiveResponse response) {
    return response.getExtra();
  }

}
