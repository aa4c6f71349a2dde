package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

/**
 * Group view model whose data is either a LineInfo or the subclass's own Data type, dispatched to
 * the matching hook.
 */
public abstract class LineDataViewModel<Data> extends ChildGroupViewModel<Object> {
    @Override
    public final void bindData(Object data) {
        super.bindData(data);
        // If LineInfo support is on and applyData handles the data, the typed hooks are skipped.
        if (supportsLineInfo() && applyData(data)) {
            return;
        }
        if (data instanceof LineInfo) {
            onBindLineInfo((LineInfo) data);
        } else {
            @SuppressWarnings("unchecked")
            Data d = (Data) data;
            onBindData(d);
        }
    }

    @Override
    public final boolean updateData(Object data) {
        super.updateData(data);
        if ((data instanceof LineInfo)) {
            return canHandleLineInfo((LineInfo) data);
        } else {
            @SuppressWarnings("unchecked")
            Data d = (Data) data;
            return canHandleData(d);
        }
    }

    @Override
    public <DataParse> Object parseData(DataParse data) {
        // Both branches return data unchanged whenever supportsLineInfo is true; only when it is
        // false does parsing yield null.
        if (supportsLineInfo() && data instanceof LineInfo) {
            return data;
        } else if (supportsLineInfo()) {
            return data;
        }
        return null;
    }

    public boolean supportsLineInfo() {
        return true;
    }

    public boolean canHandleData(Data data) {
        return false;
    }

    public void onBindData(Data data) {

    }

    public boolean canHandleLineInfo(LineInfo info) {
        return false;
    }

    public void onBindLineInfo(LineInfo info) {
    }
}
