package com.tencent.ads.utility;

import com.tencent.ads.data.FastQueryManager;
import com.tencent.ads.view.AdRequest;
import java.util.ArrayList;

public class FastQueryManager {


    public FastQueryManager(AdRequest adRequest, String string1) {
    }
    // from com/tencent/ads/v2/utils/InjectDataTask.java: FastQueryManager manager = new FastQueryManager(request, paramsString);

    public ArrayList<FastQueryManager.QueryItem> query() {
        return null;
    }  // ArrayList<FastQueryManager.QueryItem> data = manager.query();

    public static Object getGlobalInfo() {
        return null;
    }  // TYPE?  // MosaicConfig.getInstance().setGlobalInfo((Map)FastQueryManager.getGlobalInfo());
}
