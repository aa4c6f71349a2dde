package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more;

import android.view.View;

/**
 * 更多下的VM接口
 */
public interface IMoreTabVM {

    /**
     * 所属的tab id
     */
    String getTabId();

    /**
     * 得到要渲染的view
     */
    View getView();

}
