package app.config2;

import androidx.annotation.NonNull;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.IVMTXPlayerLogger;

/**
 * VMTX 日志记录器
 */
public class VmtxPlayerLogger implements IVMTXPlayerLogger {

    @Override
    public void d(@NonNull String key, @NonNull String tag) {
    }

    @Override
    public void e(@NonNull String key, @NonNull String tag) {
        TVCommonLog.e(key, tag);
    }

    @Override
    public void i(@NonNull String key, @NonNull String tag) {
        TVCommonLog.i(key, tag);
    }

    @Override
    public void w(@NonNull String key, @NonNull String tag) {
        TVCommonLog.w(key, tag);
    }

    @Override
    public void e(@NonNull String key, @NonNull String tag, @NonNull Throwable throwable) {
        TVCommonLog.e(key, tag, throwable);
    }
}
