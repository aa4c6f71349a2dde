package com.tencent.oma.push.command;

import android.content.Context;

import com.tencent.oma.log.util.Log;

/**
 * Gives the command channel. Its long connection is not part of this build, so the channel given
 * never connects and delivers no message.
 */
public class CommandManagerFactory {

    private static final CommandManager INSTANCE = new CommandManager() {

        @Override
        public void init(Context context, CommandMessageCallback callback) {
        }

        @Override
        public void start() {
            Log.w("command channel not available: " + CommandConfig.getHost() + ":" + CommandConfig.getPort());
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean connected() {
            return false;
        }
    };

    public static CommandManager getInstance() {
        return INSTANCE;
    }
}
