package com.tencent.qqlive.tvkplayer.profiler.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TVKStatsUsrRecord {
    private TVKStatsUsrRecord() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public interface PBUsrRecordOrBuilder extends MessageLiteOrBuilder {

        String getLoginType();

        ByteString
        getLoginTypeBytes();

        String getUserId();

        ByteString
        getUserIdBytes();

        String getOpenId();

        ByteString
        getOpenIdBytes();
    }

    public static final class PBUsrRecord extends
            GeneratedMessageLite<PBUsrRecord, PBUsrRecord.Builder> implements PBUsrRecordOrBuilder {
        private PBUsrRecord() {
        }

        private String loginType_ = "";

        @Override
        public String getLoginType() {
            return loginType_;
        }

        @Override
        public ByteString
        getLoginTypeBytes() {
            return ByteString.copyFromUtf8(loginType_);
        }

        public void setLoginType(
                String value) {
            value.getClass();

            loginType_ = value;
        }

        public void clearLoginType() {

            loginType_ = getDefaultInstance().getLoginType();
        }

        public void setLoginTypeBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            loginType_ = value.toStringUtf8();
        }

        private String userId_ = "";

        @Override
        public String getUserId() {
            return userId_;
        }

        @Override
        public ByteString
        getUserIdBytes() {
            return ByteString.copyFromUtf8(userId_);
        }

        public void setUserId(
                String value) {
            value.getClass();

            userId_ = value;
        }

        public void clearUserId() {

            userId_ = getDefaultInstance().getUserId();
        }

        public void setUserIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            userId_ = value.toStringUtf8();
        }

        private String openId_ = "";

        @Override
        public String getOpenId() {
            return openId_;
        }

        @Override
        public ByteString
        getOpenIdBytes() {
            return ByteString.copyFromUtf8(openId_);
        }

        public void setOpenId(
                String value) {
            value.getClass();

            openId_ = value;
        }

        public void clearOpenId() {

            openId_ = getDefaultInstance().getOpenId();
        }

        public void setOpenIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            openId_ = value.toStringUtf8();
        }

        public static PBUsrRecord parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBUsrRecord parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBUsrRecord parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBUsrRecord parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBUsrRecord parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBUsrRecord parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBUsrRecord parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PBUsrRecord parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBUsrRecord parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PBUsrRecord parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBUsrRecord parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PBUsrRecord parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PBUsrRecord prototype) {
            return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<PBUsrRecord, Builder> implements
                PBUsrRecordOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getLoginType() {
                return instance.getLoginType();
            }

            @Override
            public ByteString
            getLoginTypeBytes() {
                return instance.getLoginTypeBytes();
            }

            public Builder setLoginType(
                    String value) {
                copyOnWrite();
                instance.setLoginType(value);
                return this;
            }

            public Builder clearLoginType() {
                copyOnWrite();
                instance.clearLoginType();
                return this;
            }

            public Builder setLoginTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setLoginTypeBytes(value);
                return this;
            }

            @Override
            public String getUserId() {
                return instance.getUserId();
            }

            @Override
            public ByteString
            getUserIdBytes() {
                return instance.getUserIdBytes();
            }

            public Builder setUserId(
                    String value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                instance.clearUserId();
                return this;
            }

            public Builder setUserIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUserIdBytes(value);
                return this;
            }

            @Override
            public String getOpenId() {
                return instance.getOpenId();
            }

            @Override
            public ByteString
            getOpenIdBytes() {
                return instance.getOpenIdBytes();
            }

            public Builder setOpenId(
                    String value) {
                copyOnWrite();
                instance.setOpenId(value);
                return this;
            }

            public Builder clearOpenId() {
                copyOnWrite();
                instance.clearOpenId();
                return this;
            }

            public Builder setOpenIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setOpenIdBytes(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PBUsrRecord();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "loginType_",
                            "userId_",
                            "openId_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                                    "\u0003\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<PBUsrRecord> parser = PARSER;
                    if (parser == null) {
                        synchronized (PBUsrRecord.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<PBUsrRecord>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static PBUsrRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBUsrRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final PBUsrRecord DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new PBUsrRecord();
            GeneratedMessageLite.registerDefaultInstance(
                    PBUsrRecord.class, DEFAULT_INSTANCE);
        }

        private static  volatile Parser<PBUsrRecord> PARSER;
    }

}
