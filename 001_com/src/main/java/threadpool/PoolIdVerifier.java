/*
 * Keeps pool ids unique by holding a fixed list of reserved ids plus a growing list of custom ids
 * already in use. ThreadManager2 calls verifyId before it builds a non-forced pool and calls
 * trackId after it stores any pool. A later pool whose id is empty, reserved or already tracked is
 * therefore refused. In strict mode a conflict throws IllegalArgumentException; otherwise it is
 * logged as a warning and verifyId returns false.
 */
package threadpool;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class PoolIdVerifier {

    private final List<String> defineIds;
    private final List<String> customIds;
    private final boolean strict;

    public PoolIdVerifier(List<String> tmps, boolean strict) {
        defineIds = new ArrayList<>(tmps);
        this.strict = strict;
        customIds = new CopyOnWriteArrayList<>();
    }

    private void reportConflict(String finalId, String tag) {
        // When strict is set, the throw means the callers' return false is never reached.
        if (strict) {
            throw new IllegalArgumentException("verifyId conflict id found: " + finalId + ",in " + tag);
        } else {
            ThreadLog.warn("IdVerifier", "verifyId conflict id found: " + finalId + ", in " + tag);
        }
    }

    public void trackId(String poolId) {
        if (TextUtils.isEmpty(poolId)) {
            return;
        }
        if (defineIds.contains(poolId)) {
            ThreadLog.info("IdVerifier", "trackPoolId: " + poolId + ", is in defineIdList!");
            return;
        }
        // The lock makes the contains check and the add a single step, so two threads tracking the
        // same id add it only once.
        synchronized (customIds) {
            if (!customIds.contains(poolId)) {
                // cache first
                ThreadLog.debug("IdVerifier", "trackPoolId: " + poolId);
                customIds.add(poolId);
            }
        }
    }

    public boolean verifyId(String finalId) throws IllegalArgumentException {

        if (TextUtils.isEmpty(finalId)) {
            reportConflict(finalId, "empty id");
            return false;
        }
        if (defineIds.contains(finalId)) {
            reportConflict(finalId, "default id conflict");
            return false;
        }
        synchronized (customIds) {
            if (customIds.contains(finalId)) {
                reportConflict(finalId, "custom id conflict");
                return false;
            }
        }

        return true;
    }


}
