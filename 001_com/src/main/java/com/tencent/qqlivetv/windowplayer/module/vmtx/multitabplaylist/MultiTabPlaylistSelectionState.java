/*
 * Module info that folds two flags, first-level and second-level tab selection, into one
 * observable boolean. The package-private setters update one flag and republish the combined
 * value. getSelectionState hands that value out as an ObservableField2 for others to observe.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

public class MultiTabPlaylistSelectionState extends ModuleInfo {

    // 仅当一级与二级 tab 都处于选中状态时为 true
    private final ObservableData<Boolean> selectionState = new ObservableData<>(false);

    private boolean firstLevelSelected = false;
    private boolean secondLevelSelected = false;

    public ObservableField2<Boolean> getSelectionState() {
        return selectionState;
    }

    /**
     * Returns early when the flag is unchanged. Otherwise it recomputes the AND, which can stay
     * the same: with the first level false, turning the second level true publishes false again.
     */
    void setSecondLevelSelected(boolean selected) {
        if (secondLevelSelected == selected) {
            return;
        }

        secondLevelSelected = selected;
        selectionState.setValue(secondLevelSelected && firstLevelSelected);
    }

    void setFirstLevelSelected(boolean selected) {
        if (firstLevelSelected == selected) {
            return;
        }

        firstLevelSelected = selected;
        selectionState.setValue(secondLevelSelected && firstLevelSelected);
    }

}
