/*
 * Runs JsonLoader's listener callbacks on the looper it was created with, which is the main one:
 * msg.what 0 means start, and any other value means completion.
 */
package com.tencent.ads.legonative.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.legonative.utils.LegoLog;

class LoadHandler extends Handler {
    final JsonLoader owner;

    LoadHandler(JsonLoader jsonLoader, Looper looper) {
        super(looper);
        owner = jsonLoader;
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        // Messages that do not carry a session are ignored.
        if (!(obj instanceof JsonLoader.LoadSession)) {
            return;
        }

        JsonLoader.LoadSession session = (JsonLoader.LoadSession) obj;
        if(msg.what == 0){
            for (JsonLoader.LoadListener listener : session.listeners) {
                listener.onLoadStart(session.url);
            }
            LegoLog.debug(JsonLoader.getTag(),"onLoadStart: "+session.url);
        }
        else{
            for (JsonLoader.LoadListener listener : session.listeners) {
                if(session.response!=null){
                    listener.onLoadFinish(session.url, session.response);
                }
                else{
                    listener.onLoadFailed(session.url, session.error);
                    // The two-argument remove drops the entry only if it still maps to this
                    // session, so a newer session for the same URL is kept. It runs once per
                    // listener, and not at all when the list is empty.
                    JsonLoader.sessions.remove(session.url,session);
                }
            }
            if(session.response!=null){
                LegoLog.debug(JsonLoader.getTag(),"onLoadFinish: "+session.url);
            }
            else{
                LegoLog.warn(JsonLoader.getTag(), "onLoadFailed: "+session.url+" error:"+session.error);
            }
            // Set only after the callbacks, so a load arriving before this point sees the session
            // as running and joins its listener list.
            session.completed = true;
        }
    }
}
