package com.tencent.qqlivetv.modules.ott.devtype;

import android.util.Log;

/**
 * 默认日志实现，宿主未设置日志代理时写入系统日志
 */
class ModuleReceiver implements ITVLogProxy {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
