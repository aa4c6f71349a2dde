package com.tencent.qqlivetv.midelia;

import android.app.Activity;

import com.tencent.qqlivetv.midelia.data.ZdataTemp;

//处理一个action的分发
public interface Dispatcher {
    void dispatchAction(ZdataTemp.Action action, Activity attachActivity);
}
