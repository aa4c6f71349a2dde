package com.tencent.oma.push.connection;

import com.tencent.oma.push.IMessage;

import java.net.InetSocketAddress;

/**
 * What a push connection asks of its owner: the server address to connect to and the protocol
 * messages to send (register after connecting, an ack for a received push, the heartbeat). The
 * ack is null for messages that take none.
 */
public interface MessageContext {

    InetSocketAddress getRemoteAddress();

    IMessage getRegisterRequest();

    IMessage getAckResponse(IMessage message);

    IMessage getHeartbeat();
}
