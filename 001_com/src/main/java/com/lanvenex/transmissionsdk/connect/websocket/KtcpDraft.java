package com.lanvenex.transmissionsdk.connect.websocket;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.HandshakeState;

public class KtcpDraft extends Draft_6455 {

    @Override
    public HandshakeState acceptHandshakeAsServer(ClientHandshake handshakedata) {
        return HandshakeState.MATCHED;
    }

    @Override
    public Draft copyInstance() {
        super.copyInstance();
        return new KtcpDraft();
    }
}
