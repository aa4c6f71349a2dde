package com.tencent.oma.push.command.message;

import android.content.Context;

import com.qq.taf.jce.JceOutputStream;

/**
 * Registers this device on the command channel, sent first after connecting. The header carries
 * the business id, uin, guid and app version; the payload carries the address connected to
 * (tag 0).
 */
public class RegisterRequest extends JcePayloadRequest {

    private final String addressInUse;

    private RegisterRequest(String addressInUse) {
        this.addressInUse = addressInUse == null ? "" : addressInUse;
        header.setCmd((short) OpCode.REGISTER);
    }

    public static RegisterRequest create(Context context, String addressInUse) {
        return new RegisterRequest(addressInUse);
    }

    @Override
    public void writeJcePayload(JceOutputStream jceOutputStream) {
        jceOutputStream.write(addressInUse, 0);
    }
}
