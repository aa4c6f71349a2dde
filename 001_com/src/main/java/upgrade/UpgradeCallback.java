/*
 * Declares an upgrade-check hook given the manager, a reason and a user-initiated flag, plus
 * clear.
 */
package upgrade;

import com.tencent.qqlivetv.upgrade.UpgradeManager2;

public interface UpgradeCallback {

    boolean onUpgradeCheck(UpgradeManager2 manager, String reason, boolean userInitiate);
    void clear();
}
