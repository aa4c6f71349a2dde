package preload;

import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.preload.IDvSource;

import java.util.HashMap;

/**
 * Home page source preloaded during app start (registered under page type 4): it builds the home
 * data adapter and the line adapter of the "chosen" channel before the home page exists, and the
 * home page takes them over while the app is in preload mode.
 */
public class PreloadDvSource implements IDvSource {
    private volatile HomeDataAdapter mPrimaryServer;
    private volatile HomeLineDataAdapter mPreloadedLineAdapter;

    @Override
    public void init() {
    }

    @Override
    public void applyParams(HashMap<String, String> params) {
    }

    /**
     * Starts the preload once; later calls keep the adapters already built.
     */
    @Override
    public synchronized void applyActionValues(ActionValueMap actionValueMap) {
        if (mPrimaryServer != null) {
            return;
        }
        mPrimaryServer = new HomeDataAdapter(true, true);
        mPreloadedLineAdapter = new HomeLineDataAdapter(mPrimaryServer, "chosen", false);
        // The home page shows the adapter's items, as it does a fresh channel adapter's; it
        // listens from now on, so they are built as soon as the home data arrives.
        mPreloadedLineAdapter.setAsyncEnabled(true);
        mPreloadedLineAdapter.registerListener();
        AppInitHelper.getInstance().setPreloadMgr(this);
        AppInitHelper.getInstance().setInPreloadModel(true);
    }

    public HomeDataAdapter getPrimaryServer() {
        return mPrimaryServer;
    }

    public HomeLineDataAdapter getPreloadedLineAdapter() {
        return mPreloadedLineAdapter;
    }

    /**
     * Called when the home page has taken the adapters over: the source lets go of them without
     * releasing them, since the page goes on using them.
     */
    public synchronized boolean release() {
        mPrimaryServer = null;
        mPreloadedLineAdapter = null;
        return true;
    }

    @Override
    public synchronized void clear() {
        if (mPrimaryServer != null) {
            mPrimaryServer.release();
        }
        mPrimaryServer = null;
        mPreloadedLineAdapter = null;
    }
}
