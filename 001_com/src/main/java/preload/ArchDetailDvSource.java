package preload;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.start.preload.IDvSource;

import java.util.HashMap;

/**
 * Detail page source registered at start (page types 1 and 2): it keeps the arguments of the
 * detail page a jump is opening (the launch attributes or the action values) until it is cleared;
 * the detail page loads its data itself.
 */
public class ArchDetailDvSource implements IDvSource {
    private final HashMap<String, String> params = new HashMap<>();
    private volatile ActionValueMap actionValues;

    @Override
    public void init() {
    }

    @Override
    public synchronized void applyParams(HashMap<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public void applyActionValues(ActionValueMap actionValueMap) {
        this.actionValues = actionValueMap;
    }

    @Override
    public synchronized void clear() {
        params.clear();
        actionValues = null;
    }
}
