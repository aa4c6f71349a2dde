package com.tencent.qqlive.tvkplayer.profiler.proto;

/**
 * 错误信息 errorRecord
 */
public final class TVKStatsErrorRecord {

    private TVKStatsErrorRecord() {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public static final class PBErrorRecord extends
            com.google.protobuf.GeneratedMessageLite<
                    PBErrorRecord, PBErrorRecord.Builder> implements
            PBErrorRecordOrBuilder {
        private PBErrorRecord() {
            detail_ = "";
            info_ = "";
        }

        public static final PBErrorRecord DEFAULT_INSTANCE;
        private static volatile com.google.protobuf.Parser<PBErrorRecord> PARSER;

        static {
            PBErrorRecord defaultInstance = new PBErrorRecord();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    PBErrorRecord.class, defaultInstance);
        }

        private long model_;
        private long code_;
        private long exem_;
        private String detail_;
        private String info_;

        public static PBErrorRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<PBErrorRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static PBErrorRecord parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBErrorRecord parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBErrorRecord parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBErrorRecord parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBErrorRecord parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBErrorRecord parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBErrorRecord parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PBErrorRecord parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBErrorRecord parseFrom(com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PBErrorRecord parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBErrorRecord parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PBErrorRecord parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PBErrorRecord prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PBErrorRecord();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "model_",
                            "code_",
                            "exem_",
                            "detail_",
                            "info_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0002\u0002" +
                                    "\u0002\u0003\u0002\u0004\u0208\u0005\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PBErrorRecord> parser =
                            PARSER;
                    if (parser == null) {
                        synchronized (PBErrorRecord.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser =
                                                new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                        DEFAULT_INSTANCE);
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

        @Override
        public long getModel() {
            return model_;
        }

        public void setModel(long value) {

            model_ = value;
        }

        public void clearModel() {

            model_ = 0L;
        }

        @Override
        public long getCode() {
            return code_;
        }

        public void setCode(long value) {

            code_ = value;
        }

        public void clearCode() {

            code_ = 0L;
        }

        @Override
        public long getExem() {
            return exem_;
        }

        public void setExem(long value) {

            exem_ = value;
        }

        public void clearExem() {

            exem_ = 0L;
        }

        @Override
        public String getDetail() {
            return detail_;
        }

        @Override
        public com.google.protobuf.ByteString getDetailBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(detail_);
        }

        public void setDetail(
                String value) {
            value.getClass();

            detail_ = value;
        }

        public void clearDetail() {

            detail_ = getDefaultInstance().getDetail();
        }

        public void setDetailBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            detail_ = value.toStringUtf8();
        }

        @Override
        public String getInfo() {
            return info_;
        }

        @Override
        public com.google.protobuf.ByteString getInfoBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(info_);
        }

        public void setInfo(
                String value) {
            value.getClass();

            info_ = value;
        }

        public void clearInfo() {

            info_ = getDefaultInstance().getInfo();
        }

        public void setInfoBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            info_ = value.toStringUtf8();
        }

        /**
         * 错误信息 errorRecord
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PBErrorRecord, PBErrorRecord.Builder> implements
                PBErrorRecordOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public long getModel() {
                return instance.getModel();
            }

            public Builder setModel(long value) {
                copyOnWrite();
                instance.setModel(value);
                return this;
            }

            public Builder clearModel() {
                copyOnWrite();
                instance.clearModel();
                return this;
            }

            @Override
            public long getCode() {
                return instance.getCode();
            }

            public Builder setCode(long value) {
                copyOnWrite();
                instance.setCode(value);
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.clearCode();
                return this;
            }

            @Override
            public long getExem() {
                return instance.getExem();
            }

            public Builder setExem(long value) {
                copyOnWrite();
                instance.setExem(value);
                return this;
            }

            public Builder clearExem() {
                copyOnWrite();
                instance.clearExem();
                return this;
            }

            @Override
            public String getDetail() {
                return instance.getDetail();
            }

            @Override
            public com.google.protobuf.ByteString getDetailBytes() {
                return instance.getDetailBytes();
            }

            public Builder setDetail(
                    String value) {
                copyOnWrite();
                instance.setDetail(value);
                return this;
            }

            public Builder clearDetail() {
                copyOnWrite();
                instance.clearDetail();
                return this;
            }

            public Builder setDetailBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDetailBytes(value);
                return this;
            }

            @Override
            public String getInfo() {
                return instance.getInfo();
            }

            @Override
            public com.google.protobuf.ByteString getInfoBytes() {
                return instance.getInfoBytes();
            }

            public Builder setInfo(
                    String value) {
                copyOnWrite();
                instance.setInfo(value);
                return this;
            }

            public Builder clearInfo() {
                copyOnWrite();
                instance.clearInfo();
                return this;
            }

            public Builder setInfoBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setInfoBytes(value);
                return this;
            }
        }
    }

    public interface PBErrorRecordOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        long getModel();

        long getCode();

        long getExem();

        String getDetail();

        com.google.protobuf.ByteString getDetailBytes();

        String getInfo();

        com.google.protobuf.ByteString getInfoBytes();
    }
}
