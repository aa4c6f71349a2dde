package preload;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.start.preload.IDvSource;

import java.util.HashMap;

/**
 * Detail page source preloaded during app start (registered under page types 1 and 2): it keeps
 * the jump's params and action values for the detail page that comes next.
 */
public class ArchDetailDvSource implements IDvSource {
    private volatile HashMap<String, String> mParams;
    private volatile ActionValueMap mActionValues;

    @Override
    public void init() {
    }

    @Override
    public void applyParams(HashMap<String, String> params) {
        mParams = params;
    }

    @Override
    public void applyActionValues(ActionValueMap actionValueMap) {
        mActionValues = actionValueMap;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public ActionValueMap getActionValues() {
        return mActionValues;
    }

    @Override
    public void clear() {
        mParams = null;
        mActionValues = null;
    }
}
