package com.lanvenex.video.evvivo.adapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.adapter.soloader.HippySoLoaderAdapter;

import app.plugin.PerformerLoader;

/**
 * Resolves native library paths through the Evvivo resource performer, not the app's default
 * library directory.
 */
public class SoLoadAdapter implements HippySoLoaderAdapter {

    @Override
    public String loadSoPath(String soName) {
        String soPath = PerformerLoader.getRenreRelPerformer().getSoPath(soName);
        TVCommonLog.i("SoLoadAdapter", "loadSoPath soName : " + soName+ ", soPath : " + soPath);
        return soPath;
    }
}
