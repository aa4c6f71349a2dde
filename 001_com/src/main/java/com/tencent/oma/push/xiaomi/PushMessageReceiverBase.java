/*
 * Receives MiPush SDK callbacks and logs the messages and command results. It acts only on
 * registration results: when a register command succeeds, it passes the registration id to the
 * RegIdManager singleton, which stores the id and reports it if it changed. Every override is
 * final, so subclasses cannot change this handling. Notification and pass-through messages are
 * ignored, and peekService returns null.
 */
package com.tencent.oma.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.oma.log.util.Log;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public abstract class PushMessageReceiverBase extends PushMessageReceiver
{
    @Override
    public final void onReceiveMessage(final Context context, final MiPushMessage message)
    {
        Log.d("onReceiveMessage," + message.toString());
    }

    @Override
    public final void onNotificationMessageArrived(final Context context, final MiPushMessage message)
    {

    }

    @Override
    public final void onReceivePassThroughMessage(final Context context, final MiPushMessage message)
    {

    }

    @Override
    public final void onCommandResult(final Context context, final MiPushCommandMessage message)
    {
        Log.d("onCommandResult," + message.toString());

    }

    @Override
    public final void onReceiveRegisterResult(final Context context, final MiPushCommandMessage message)
    {
        Log.d("onReceiveRegisterResult is called " + message.toString());
        // The registration id is the first command argument. It stays null when the SDK supplies
        // no arguments.
        String command = message.getCommand();
        List<String> args = message.getCommandArguments();
        String regId = null;
        if (args != null && args.size() > 0)
        {
            regId = args.get(0);
        }
        if ("register".equals(command))
        {
            // Result code 0 means success, and only then is the id handed on to be stored and
            // reported.
            if (message.getResultCode() == 0)
            {
                Log.i("success RegId:[" + regId + "]");
                RegIdManager.getInstance().update(context, regId);
            }
            else
            {
                Log.e("xiao mi register fail,reason:[" + message.getReason() + "]");
            }
        }
        else
        {
            Log.i("unknown command : " + message.getReason());
        }
    }

    @Override
    public final IBinder peekService(final Context myContext, final Intent service)
    {
        return null;
    }
}
