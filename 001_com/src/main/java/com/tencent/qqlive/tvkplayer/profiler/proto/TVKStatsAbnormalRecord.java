package com.tencent.qqlive.tvkplayer.profiler.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The play section's abnormal records (buffering and speed records, and the lists kept by key). The
 * play section only holds and passes them on, so no field of theirs is named here: what they carry
 * stays in their unknown fields, which are kept when parsed and written again.
 */
public final class TVKStatsAbnormalRecord {
    private TVKStatsAbnormalRecord() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public interface PBAbnormalRecordOrBuilder extends MessageLiteOrBuilder {
    }

    /** One abnormal record: a buffering or speed record of the play section. */
    public static final class PBAbnormalRecord extends
            GeneratedMessageLite<PBAbnormalRecord, PBAbnormalRecord.Builder> implements PBAbnormalRecordOrBuilder {
        private PBAbnormalRecord() {
        }

        public static PBAbnormalRecord parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<PBAbnormalRecord, Builder> implements
                PBAbnormalRecordOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PBAbnormalRecord();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<PBAbnormalRecord> parser = PARSER;
                    if (parser == null) {
                        synchronized (PBAbnormalRecord.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<PBAbnormalRecord>(DEFAULT_INSTANCE);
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

        public static PBAbnormalRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBAbnormalRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private static final PBAbnormalRecord DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new PBAbnormalRecord();
            GeneratedMessageLite.registerDefaultInstance(
                    PBAbnormalRecord.class, DEFAULT_INSTANCE);
        }

        private static volatile Parser<PBAbnormalRecord> PARSER;
    }

    public interface PBAbnormalRecordListOrBuilder extends MessageLiteOrBuilder {
    }

    /** The abnormal records the play section keeps under one key. */
    public static final class PBAbnormalRecordList extends
            GeneratedMessageLite<PBAbnormalRecordList, PBAbnormalRecordList.Builder> implements PBAbnormalRecordListOrBuilder {
        private PBAbnormalRecordList() {
        }

        public static PBAbnormalRecordList parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<PBAbnormalRecordList, Builder> implements
                PBAbnormalRecordListOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PBAbnormalRecordList();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<PBAbnormalRecordList> parser = PARSER;
                    if (parser == null) {
                        synchronized (PBAbnormalRecordList.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<PBAbnormalRecordList>(DEFAULT_INSTANCE);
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

        public static PBAbnormalRecordList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBAbnormalRecordList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private static final PBAbnormalRecordList DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new PBAbnormalRecordList();
            GeneratedMessageLite.registerDefaultInstance(
                    PBAbnormalRecordList.class, DEFAULT_INSTANCE);
        }

        private static volatile Parser<PBAbnormalRecordList> PARSER;
    }
}
