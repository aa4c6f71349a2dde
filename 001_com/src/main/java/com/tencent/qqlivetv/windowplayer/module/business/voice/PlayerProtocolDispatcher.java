/*
 * Holds an ordered list of protocol handlers and offers each protocol to them in registration
 * order until one returns a non-null ProtocolResult. The list is guarded by its own monitor, but
 * dispatch and unregisterAll work on a snapshot copy. As a result, handler callbacks run outside
 * the lock, and changes to the list made during a pass do not disturb the iteration. A handler
 * that throws is logged and treated as returning null, so the next handler still gets the
 * protocol.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice;

import com.lanvenex.utils.log.TVCommonLog;

import app.keys.EventBus2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.player2.MediaPlayerManager;

public class PlayerProtocolDispatcher<T> implements IPlayProtocolDispatcher<T> {
    /**
     * Registration order is dispatch order, so a handler registered earlier can claim a command
     * before later ones see it; duplicates are rejected in registerHandler.
     */
    private final List<IPlayProtocolHandler<T>> handlers = new LinkedList<>();

    @Override
    public ProtocolResult dispatchProtocol(T protocol, MediaPlayerManager player,
            EventBus2 session, int sessionInfo) {
        if (protocol == null) {
            TVCommonLog.i("ProtocolDispatcher", "dispatchProtocol protocol is null");
            return null;
        }
        // Copy taken under the lock so handlers added or cleared while this loop runs do not
        // affect the current pass.
        List<IPlayProtocolHandler<T>> copyHandlers;
        synchronized (handlers) {
            copyHandlers = new ArrayList<>(handlers);
        }

        for (IPlayProtocolHandler<T> protocolHandler : copyHandlers) {
            if (protocolHandler == null) continue;

            TVCommonLog.i("ProtocolDispatcher",
                    "dispatchProtocol protocolHandler=" + protocolHandler.getTag());

            ProtocolResult result = null;
            try {
                result = protocolHandler.handleProtocol(protocol, player, session, sessionInfo);
            } catch (Exception e) {
                e.printStackTrace();
                TVCommonLog.e("ProtocolDispatcher", "dispatchProtocol error: " , e);
            }

            if (result != null) {
                TVCommonLog.i("ProtocolDispatcher", "dispatchProtocol has result");
                return result;
            } else {
                TVCommonLog.i("ProtocolDispatcher", "dispatchProtocol no result, go on!");
            }
        }

        // Reached when no handler returned a result; callers get null both here and for a null
        // protocol.
        return null;
    }

    @Override
    public void registerHandler(IPlayProtocolHandler<T> handler) {
        if (handler == null) return;

        boolean register = false;
        synchronized (handlers) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
                register = true;
            }
        }

        // onRegistered is called outside the lock and only for a newly added handler, so
        // registering the same handler twice notifies it once.
        if (register) {
            handler.onRegistered();
        }
    }

    @Override
    public void unregisterAll() {
        List<IPlayProtocolHandler<T>> removedHandlers;
        synchronized (handlers) {
            removedHandlers = new ArrayList<IPlayProtocolHandler<T>>(handlers);
            handlers.clear();
        }
        // The list is already empty when these callbacks run, and each handler that was removed is
        // notified once.
        for (IPlayProtocolHandler<T> handler : removedHandlers) {
            handler.onUnregistered();
        }
    }
}
