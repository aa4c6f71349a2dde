/*
 * Base for row view models whose data is either a LineInfo or the subclass's own type: binding and
 * UI updates dispatch to separate hooks for each case. Both update hooks default to false and the
 * bind hooks do nothing, so subclasses override the pair they use.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

public abstract class LineDataViewModel<Data> extends ChildGroupViewModel<Data> {
    /**
     * The model's data is either a LineInfo, bound through onBindLineInfo, or the subclass's own
     * Data type, bound through onBindData.
     */
    @Override
    protected final void onDataApplied(Data data) {
        if (data instanceof LineInfo) {
            onBindLineInfo((LineInfo) data);
        } else {
            onBindData(data);
        }
    }

    @Override
    protected final boolean onUpdateUI(Data data) {
        // The return value comes from canHandleLineInfo or canHandleData, which both return false
        // unless overridden.
        super.onUpdateUI(data);
        if ((data instanceof LineInfo)) {
            return canHandleLineInfo((LineInfo) data);
        } else {
            return canHandleData(data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <DataParse> Data parseData(DataParse data) {
        // While supportsLineInfo returns true, any input is returned cast to Data whether or not
        // it is a LineInfo; a subclass returning false always gets null.
        if (supportsLineInfo() && data instanceof LineInfo) {
            return (Data) data;
        } else if (supportsLineInfo()) {
            return (Data) data;
        }
        return null;
    }

    public boolean supportsLineInfo() {
        return true;
    }

    public boolean canHandleData(Data data) {
        return false;
    }

    @Override
    public void onBindData(Data data) {
        super.onBindData(data);
    }

    public boolean canHandleLineInfo(LineInfo info) {
        return false;
    }

    public void onBindLineInfo(LineInfo info) {
    }
}
