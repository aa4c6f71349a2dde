package com.tencent.qqlivetv.arch.datalist.model;

/**
 * What changed in a list's data: the kind of change (1 changed, 2 inserted, 3 moved, 4 removed, the
 * codes of ui.diff.UpdateOp), where it starts and how many items it covers.
 */
public class UpdateInfo {

    public final int type;

    public final int positionStart;

    public final int itemCount;

    public UpdateInfo(int type, int positionStart, int itemCount) {
        this.type = type;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }
}
