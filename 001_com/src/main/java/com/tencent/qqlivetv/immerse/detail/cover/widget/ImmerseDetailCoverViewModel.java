/*
 * Extends the shared immerse detail view model with one ActionValueMap slot that callers store and
 * read back; nothing in this class reads the stored value itself.
 */
package com.tencent.qqlivetv.immerse.detail.cover.widget;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.immerse.detail.shared.widget.ImmerseDetailViewModel;

public class ImmerseDetailCoverViewModel extends ImmerseDetailViewModel {

    private ActionValueMap actionValueMap = null;

    public void setActionValueMap(ActionValueMap actionValueMap) {
        this.actionValueMap = actionValueMap;
    }

    public ActionValueMap getActionValueMap() {
        return actionValueMap;
    }
}
