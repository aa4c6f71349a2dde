// Stand-in for the Hippy engine's page/element report hook (kept under the minified name the callers use).
package com.tencent.mtt.hippy.uimanager;

import android.view.View;

import com.tencent.mtt.hippy.common.HippyMap;

public interface h_2 {
    void setElementId(View view, String elementId);

    void setElementParams(View view, HippyMap elementParams);

    void setExposePolicy(View view, String policyId);

    void setEndExposePolicy(View view, String policyId);

    void setPageId(View view, String pageId);

    void setPageParams(Object page, HippyMap params);

    void setPageContentId(View view, String contentId);

    void setPageSearchMode(View view, int searchMode);

    void setPublicParams(View view, HippyMap publicParams);

    void setIgnorePageInOutEvent(View view, boolean ignore);

    void setMarkAsPageBodyView(View view, boolean body);

    void setClickPolicy(View view, String policyId);

    void reportClickEvent(View view, HippyMap elementParams);

    void reportFocusEvent(View view, HippyMap focusParams);

    void reportExposureEvent(View view, HippyMap params, boolean expose);

    void clearExposure(View view, boolean endExposureOnCallOnRecycled);
}
