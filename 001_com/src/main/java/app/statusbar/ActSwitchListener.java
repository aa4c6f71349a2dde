/*
 * Callback that ActSwitchHelper invokes with each act it switches to.
 */
package app.statusbar;

import androidx.annotation.Nullable;

import com.tencent.qqlivetv.statusbar.data.ActInfo;

public interface ActSwitchListener {

    /**
     * 活动切换完成
     *
     * @param toAct 目标活动
     */
    void onActSwitched(@Nullable ActInfo toAct);
}
