package com.tencent.oma.push.message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Registers this device on the push socket, sent first after connecting: business id, device id,
 * user id, app version, network class, OMG id and the push switch.
 */
public class RegisterRequestEx extends PushMessage {

    private short bizType;
    private String devId;
    private long userId;
    private String appVersion;
    private byte netState;
    private String omgId;
    private String pushSwitch;

    private RegisterRequestEx() {
        super(REGISTER_EX_REQUEST);
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        out.writeShort(bizType);
        writeString(out, devId);
        out.writeLong(userId);
        writeString(out, appVersion);
        out.writeByte(netState);
        writeString(out, omgId);
        writeString(out, pushSwitch);
    }

    public static class MessageBuilder {

        private final RegisterRequestEx request = new RegisterRequestEx();

        public MessageBuilder bizType(short bizType) {
            request.bizType = bizType;
            return this;
        }

        public MessageBuilder devId(String devId) {
            request.devId = devId;
            return this;
        }

        public MessageBuilder userId(long userId) {
            request.userId = userId;
            return this;
        }

        public MessageBuilder appVersion(String appVersion) {
            request.appVersion = appVersion;
            return this;
        }

        public MessageBuilder netState(byte netState) {
            request.netState = netState;
            return this;
        }

        public MessageBuilder omgId(String omgId) {
            request.omgId = omgId;
            return this;
        }

        public MessageBuilder pushSwitch(String pushSwitch) {
            request.pushSwitch = pushSwitch;
            return this;
        }

        public RegisterRequestEx build() {
            return request;
        }
    }
}
