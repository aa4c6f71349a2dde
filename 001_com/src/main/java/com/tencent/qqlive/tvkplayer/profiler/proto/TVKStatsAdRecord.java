package com.tencent.qqlive.tvkplayer.profiler.proto;

/**
 * type	            string	广告类型
 * cgi_start	    int64	dispatch开始时间
 * cgi_end	        int64	广告返回时间
 * cgi_duration	    int64	广告dispatch使用时间
 * play_start	    int64	广告播放开始时间
 * play_end	        int64	广告播放结束时间
 * <p>
 * 广告统计 adRecord
 */
public final class TVKStatsAdRecord {

    private TVKStatsAdRecord() {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * 广告统计 adRecord
     */
    public static final class PBAdRecord extends
            com.google.protobuf.GeneratedMessageLite<
                    PBAdRecord, PBAdRecord.Builder> implements
            PBAdRecordOrBuilder {
        private PBAdRecord() {
            type_ = "";
        }

        private static volatile com.google.protobuf.Parser<PBAdRecord> PARSER;
        private String type_;
        private long cgiStart_;
        private long cgiEnd_;
        private long cgiDuration_;
        private long playStart_;
        private long playEnd_;

        public static PBAdRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<PBAdRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static PBAdRecord parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBAdRecord parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBAdRecord parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBAdRecord parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBAdRecord parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PBAdRecord parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBAdRecord parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PBAdRecord parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBAdRecord parseFrom(com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PBAdRecord parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBAdRecord parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PBAdRecord parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PBAdRecord prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PBAdRecord();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "type_",
                            "cgiStart_",
                            "cgiEnd_",
                            "cgiDuration_",
                            "playStart_",
                            "playEnd_",
                    };
                    String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0015\u0006\u0000\u0000\u0000\u0001\u0208\n" +
                                    "\u0002\u000b\u0002\f\u0002\u0014\u0002\u0015\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PBAdRecord> parser =
                            PARSER;
                    if (parser == null) {
                        synchronized (PBAdRecord.class) {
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

        /**
         * type	            string	广告类型
         */
        @Override
        public String getType() {
            return type_;
        }

        /**
         * type	            string	广告类型
         */
        @Override
        public com.google.protobuf.ByteString getTypeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(type_);
        }

        /**
         * type	            string	广告类型
         */
        public void setType(
                String value) {
            value.getClass();

            type_ = value;
        }

        /**
         * type	            string	广告类型
         */
        public void clearType() {

            type_ = getDefaultInstance().getType();
        }

        /**
         * type	            string	广告类型
         */
        public void setTypeBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            type_ = value.toStringUtf8();
        }

        /**
         * cgi_start	    int64	dispatch开始时间
         */
        @Override
        public long getCgiStart() {
            return cgiStart_;
        }

        /**
         * cgi_start	    int64	dispatch开始时间
         */
        public void setCgiStart(long value) {

            cgiStart_ = value;
        }

        /**
         * cgi_start	    int64	dispatch开始时间
         */
        public void clearCgiStart() {

            cgiStart_ = 0L;
        }

        /**
         * cgi_end	        int64	广告返回时间
         */
        @Override
        public long getCgiEnd() {
            return cgiEnd_;
        }

        /**
         * cgi_end	        int64	广告返回时间
         */
        public void setCgiEnd(long value) {

            cgiEnd_ = value;
        }

        /**
         * cgi_end	        int64	广告返回时间
         */
        public void clearCgiEnd() {

            cgiEnd_ = 0L;
        }

        /**
         * cgi_duration	    int64	广告dispatch使用时间
         */
        @Override
        public long getCgiDuration() {
            return cgiDuration_;
        }

        /**
         * cgi_duration	    int64	广告dispatch使用时间
         */
        public void setCgiDuration(long value) {

            cgiDuration_ = value;
        }

        /**
         * cgi_duration	    int64	广告dispatch使用时间
         */
        public void clearCgiDuration() {

            cgiDuration_ = 0L;
        }

        /**
         * play_start	    int64	广告播放开始时间
         */
        @Override
        public long getPlayStart() {
            return playStart_;
        }

        /**
         * play_start	    int64	广告播放开始时间
         */
        public void setPlayStart(long value) {

            playStart_ = value;
        }

        /**
         * play_start	    int64	广告播放开始时间
         */
        public void clearPlayStart() {

            playStart_ = 0L;
        }

        /**
         * play_end	        int64	广告播放结束时间
         */
        @Override
        public long getPlayEnd() {
            return playEnd_;
        }

        /**
         * play_end	        int64	广告播放结束时间
         */
        public void setPlayEnd(long value) {

            playEnd_ = value;
        }

        /**
         * play_end	        int64	广告播放结束时间
         */
        public void clearPlayEnd() {

            playEnd_ = 0L;
        }

        /**
         * 广告统计 adRecord
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PBAdRecord, PBAdRecord.Builder> implements
                PBAdRecordOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * type	            string	广告类型
             */
            @Override
            public String getType() {
                return instance.getType();
            }

            /**
             * type	            string	广告类型
             */
            @Override
            public com.google.protobuf.ByteString getTypeBytes() {
                return instance.getTypeBytes();
            }

            /**
             * type	            string	广告类型
             */
            public Builder setType(
                    String value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            /**
             * type	            string	广告类型
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * type	            string	广告类型
             */
            public Builder setTypeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTypeBytes(value);
                return this;
            }

            /**
             * cgi_start	    int64	dispatch开始时间
             */
            @Override
            public long getCgiStart() {
                return instance.getCgiStart();
            }

            /**
             * cgi_start	    int64	dispatch开始时间
             */
            public Builder setCgiStart(long value) {
                copyOnWrite();
                instance.setCgiStart(value);
                return this;
            }

            /**
             * cgi_start	    int64	dispatch开始时间
             */
            public Builder clearCgiStart() {
                copyOnWrite();
                instance.clearCgiStart();
                return this;
            }

            /**
             * cgi_end	        int64	广告返回时间
             */
            @Override
            public long getCgiEnd() {
                return instance.getCgiEnd();
            }

            /**
             * cgi_end	        int64	广告返回时间
             */
            public Builder setCgiEnd(long value) {
                copyOnWrite();
                instance.setCgiEnd(value);
                return this;
            }

            /**
             * cgi_end	        int64	广告返回时间
             */
            public Builder clearCgiEnd() {
                copyOnWrite();
                instance.clearCgiEnd();
                return this;
            }

            /**
             * cgi_duration	    int64	广告dispatch使用时间
             */
            @Override
            public long getCgiDuration() {
                return instance.getCgiDuration();
            }

            /**
             * cgi_duration	    int64	广告dispatch使用时间
             */
            public Builder setCgiDuration(long value) {
                copyOnWrite();
                instance.setCgiDuration(value);
                return this;
            }

            /**
             * cgi_duration	    int64	广告dispatch使用时间
             */
            public Builder clearCgiDuration() {
                copyOnWrite();
                instance.clearCgiDuration();
                return this;
            }

            /**
             * play_start	    int64	广告播放开始时间
             */
            @Override
            public long getPlayStart() {
                return instance.getPlayStart();
            }

            /**
             * play_start	    int64	广告播放开始时间
             */
            public Builder setPlayStart(long value) {
                copyOnWrite();
                instance.setPlayStart(value);
                return this;
            }

            /**
             * play_start	    int64	广告播放开始时间
             */
            public Builder clearPlayStart() {
                copyOnWrite();
                instance.clearPlayStart();
                return this;
            }

            /**
             * play_end	        int64	广告播放结束时间
             */
            @Override
            public long getPlayEnd() {
                return instance.getPlayEnd();
            }

            /**
             * play_end	        int64	广告播放结束时间
             */
            public Builder setPlayEnd(long value) {
                copyOnWrite();
                instance.setPlayEnd(value);
                return this;
            }

            /**
             * play_end	        int64	广告播放结束时间
             */
            public Builder clearPlayEnd() {
                copyOnWrite();
                instance.clearPlayEnd();
                return this;
            }
        }

        public static final PBAdRecord DEFAULT_INSTANCE;

        static {
            PBAdRecord defaultInstance = new PBAdRecord();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    PBAdRecord.class, defaultInstance);
        }
    }

    public interface PBAdRecordOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * type	            string	广告类型
         */
        String getType();

        /**
         * type	            string	广告类型
         */
        com.google.protobuf.ByteString getTypeBytes();

        /**
         * cgi_start	    int64	dispatch开始时间
         */
        long getCgiStart();

        /**
         * cgi_end	        int64	广告返回时间
         */
        long getCgiEnd();

        /**
         * cgi_duration	    int64	广告dispatch使用时间
         */
        long getCgiDuration();

        /**
         * play_start	    int64	广告播放开始时间
         */
        long getPlayStart();

        /**
         * play_end	        int64	广告播放结束时间
         */
        long getPlayEnd();
    }
}
