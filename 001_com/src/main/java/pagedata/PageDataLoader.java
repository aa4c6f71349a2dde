package pagedata;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import app.pagedata.PageLoadListener;

/**
 * The page loader under the name the popup pages use.
 */
public class PageDataLoader extends PageLoader {

    public PageDataLoader(ActionValueMap actionValues, String pageId, PageLoadListener listener, int pageType) {
        super(actionValues, pageId, listener, pageType);
    }
}
