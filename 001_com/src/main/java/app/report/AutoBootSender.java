package app.report;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.msg.lib.utils.AppConst;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;

/**
 * Tells the separately installed message center that the app asks for its auto-boot start, with
 * the same AUTO_BOOT action the push controller broadcasts inside the app.
 */
public class AutoBootSender {
    private static final String TAG = "AutoBootSender";

    private static final String MESSAGE_CENTER_PACKAGE = "com.lanvenex.message.center";

    public static void send(Context context) {
        TVCommonLog.i(TAG, "send auto boot to message center");
        Intent intent = new Intent(AppConst.ACTION_AUTO_BOOT);
        intent.setPackage(MESSAGE_CENTER_PACKAGE);
        ContextOptimizer.sendBroadcast(context, intent);
    }
}
