package com.tencent.qqlive.tvkplayer.profiler.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TVKStatsClientDef {
    private TVKStatsClientDef() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public interface PBAppRecordOrBuilder extends MessageLiteOrBuilder {
        String getChid();

        ByteString getChidBytes();

        String getPr();

        ByteString getPrBytes();

        String getPt();

        ByteString getPtBytes();

        String getVersionBuild();

        ByteString getVersionBuildBytes();

        String getVersionCode();

        ByteString getVersionCodeBytes();

        String getVersionName();

        ByteString getVersionNameBytes();
    }

    public interface PBClientRecordOrBuilder extends MessageLiteOrBuilder {
        PBAppRecord getAppRecord();

        PBDevRecord getDevRecord();

        boolean hasAppRecord();

        boolean hasDevRecord();
    }

    public interface PBDevRecordOrBuilder extends MessageLiteOrBuilder {
        String getBoard();

        ByteString getBoardBytes();

        int getCpuArc();

        long getCpuMaxFreq();

        String getCpuModel();

        ByteString getCpuModelBytes();

        int getCpuNums();

        String getDevFunc();

        ByteString getDevFuncBytes();

        String getDevReq();

        ByteString getDevReqBytes();

        String getDevice();

        ByteString getDeviceBytes();

        String getExtend();

        ByteString getExtendBytes();

        String getGuid();

        ByteString getGuidBytes();

        String getModel();

        ByteString getModelBytes();

        int getSi();

        String getTotalMem();

        ByteString getTotalMemBytes();

        String getTotalStorage();

        ByteString getTotalStorageBytes();
    }

    public static final class PBClientRecord extends GeneratedMessageLite<PBClientRecord, PBClientRecord.Builder> implements PBClientRecordOrBuilder {
        public static final PBClientRecord DEFAULT_INSTANCE = new PBClientRecord();
        private static volatile Parser<PBClientRecord> PARSER;
        private PBAppRecord appRecord_;
        private PBDevRecord devRecord_;

        static {
            GeneratedMessageLite.registerDefaultInstance(PBClientRecord.class, DEFAULT_INSTANCE);
        }

        private PBClientRecord() {
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
        public boolean hasDevRecord() {
            return this.devRecord_ != null;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
        public PBDevRecord getDevRecord() {
            PBDevRecord current = this.devRecord_;
            return current == null ? PBDevRecord.getDefaultInstance() : current;
        }

        public void setDevRecord(PBDevRecord value) {
            value.getClass();
            this.devRecord_ = value;
        }

        public void mergeDevRecord(PBDevRecord value) {
            value.getClass();
            PBDevRecord current = this.devRecord_;
            if (current == null || current == PBDevRecord.getDefaultInstance()) {
                this.devRecord_ = value;
            } else {
                this.devRecord_ = PBDevRecord.newBuilder(this.devRecord_).mergeFrom(value).buildPartial();
            }
        }

        public void clearDevRecord() {
            this.devRecord_ = null;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
        public boolean hasAppRecord() {
            return this.appRecord_ != null;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
        public PBAppRecord getAppRecord() {
            PBAppRecord current = this.appRecord_;
            return current == null ? PBAppRecord.getDefaultInstance() : current;
        }

        public void setAppRecord(PBAppRecord value) {
            value.getClass();
            this.appRecord_ = value;
        }

        public void mergeAppRecord(PBAppRecord value) {
            value.getClass();
            PBAppRecord current = this.appRecord_;
            if (current == null || current == PBAppRecord.getDefaultInstance()) {
                this.appRecord_ = value;
            } else {
                this.appRecord_ = PBAppRecord.newBuilder(this.appRecord_).mergeFrom(value).buildPartial();
            }
        }

        public void clearAppRecord() {
            this.appRecord_ = null;
        }

        public static PBClientRecord parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static PBClientRecord parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static PBClientRecord parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBClientRecord parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBClientRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBClientRecord parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBClientRecord parseFrom(InputStream input) throws IOException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBClientRecord parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBClientRecord parseFrom(CodedInputStream input) throws IOException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBClientRecord parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBClientRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBClientRecord parseDelimitedFrom(InputStream input) throws IOException {
            return (PBClientRecord) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PBClientRecord parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBClientRecord) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PBClientRecord prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PBClientRecord, Builder> implements PBClientRecordOrBuilder {
            private Builder() {
                super(PBClientRecord.DEFAULT_INSTANCE);
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
            public boolean hasDevRecord() {
                return this.instance.hasDevRecord();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
            public PBDevRecord getDevRecord() {
                return this.instance.getDevRecord();
            }

            public Builder setDevRecord(PBDevRecord value) {
                copyOnWrite();
                this.instance.setDevRecord(value);
                return this;
            }

            public Builder setDevRecord(PBDevRecord.Builder builderForValue) {
                copyOnWrite();
                this.instance.setDevRecord(builderForValue.build());
                return this;
            }

            public Builder mergeDevRecord(PBDevRecord value) {
                copyOnWrite();
                this.instance.mergeDevRecord(value);
                return this;
            }

            public Builder clearDevRecord() {
                copyOnWrite();
                this.instance.clearDevRecord();
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
            public boolean hasAppRecord() {
                return this.instance.hasAppRecord();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBClientRecordOrBuilder
            public PBAppRecord getAppRecord() {
                return this.instance.getAppRecord();
            }

            public Builder setAppRecord(PBAppRecord value) {
                copyOnWrite();
                this.instance.setAppRecord(value);
                return this;
            }

            public Builder setAppRecord(PBAppRecord.Builder builderForValue) {
                copyOnWrite();
                this.instance.setAppRecord(builderForValue.build());
                return this;
            }

            public Builder mergeAppRecord(PBAppRecord value) {
                copyOnWrite();
                this.instance.mergeAppRecord(value);
                return this;
            }

            public Builder clearAppRecord() {
                copyOnWrite();
                this.instance.clearAppRecord();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PBClientRecord();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t", new Object[]{"devRecord_", "appRecord_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PBClientRecord> parser = PARSER;
                    if (parser != null) {
                        return parser;
                    }
                    synchronized (PBClientRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static PBClientRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBClientRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class PBDevRecord extends GeneratedMessageLite<PBDevRecord, PBDevRecord.Builder> implements PBDevRecordOrBuilder {
        public static final PBDevRecord DEFAULT_INSTANCE = new PBDevRecord();
        private static volatile Parser<PBDevRecord> PARSER;
        private String model_ = "";
        private String device_ = "";
        private String board_ = "";
        private String extend_ = "";
        private int si_;
        private String guid_ = "";
        private String totalMem_ = "";
        private String totalStorage_ = "";
        private int cpuArc_;
        private String cpuModel_ = "";
        private long cpuMaxFreq_;
        private int cpuNums_;
        private String devReq_ = "";
        private String devFunc_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(PBDevRecord.class, DEFAULT_INSTANCE);
        }

        private PBDevRecord() {
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getModel() {
            return this.model_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getModelBytes() {
            return ByteString.copyFromUtf8(this.model_);
        }

        public void setModel(String value) {
            value.getClass();
            this.model_ = value;
        }

        public void clearModel() {
            this.model_ = getDefaultInstance().getModel();
        }

        public void setModelBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.model_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getDevice() {
            return this.device_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getDeviceBytes() {
            return ByteString.copyFromUtf8(this.device_);
        }

        public void setDevice(String value) {
            value.getClass();
            this.device_ = value;
        }

        public void clearDevice() {
            this.device_ = getDefaultInstance().getDevice();
        }

        public void setDeviceBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.device_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getBoard() {
            return this.board_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getBoardBytes() {
            return ByteString.copyFromUtf8(this.board_);
        }

        public void setBoard(String value) {
            value.getClass();
            this.board_ = value;
        }

        public void clearBoard() {
            this.board_ = getDefaultInstance().getBoard();
        }

        public void setBoardBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.board_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getExtend() {
            return this.extend_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getExtendBytes() {
            return ByteString.copyFromUtf8(this.extend_);
        }

        public void setExtend(String value) {
            value.getClass();
            this.extend_ = value;
        }

        public void clearExtend() {
            this.extend_ = getDefaultInstance().getExtend();
        }

        public void setExtendBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.extend_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public int getSi() {
            return this.si_;
        }

        public void setSi(int value) {
            this.si_ = value;
        }

        public void clearSi() {
            this.si_ = 0;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getGuid() {
            return this.guid_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getGuidBytes() {
            return ByteString.copyFromUtf8(this.guid_);
        }

        public void setGuid(String value) {
            value.getClass();
            this.guid_ = value;
        }

        public void clearGuid() {
            this.guid_ = getDefaultInstance().getGuid();
        }

        public void setGuidBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.guid_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getTotalMem() {
            return this.totalMem_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getTotalMemBytes() {
            return ByteString.copyFromUtf8(this.totalMem_);
        }

        public void setTotalMem(String value) {
            value.getClass();
            this.totalMem_ = value;
        }

        public void clearTotalMem() {
            this.totalMem_ = getDefaultInstance().getTotalMem();
        }

        public void setTotalMemBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.totalMem_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getTotalStorage() {
            return this.totalStorage_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getTotalStorageBytes() {
            return ByteString.copyFromUtf8(this.totalStorage_);
        }

        public void setTotalStorage(String value) {
            value.getClass();
            this.totalStorage_ = value;
        }

        public void clearTotalStorage() {
            this.totalStorage_ = getDefaultInstance().getTotalStorage();
        }

        public void setTotalStorageBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.totalStorage_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public int getCpuArc() {
            return this.cpuArc_;
        }

        public void setCpuArc(int value) {
            this.cpuArc_ = value;
        }

        public void clearCpuArc() {
            this.cpuArc_ = 0;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getCpuModel() {
            return this.cpuModel_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getCpuModelBytes() {
            return ByteString.copyFromUtf8(this.cpuModel_);
        }

        public void setCpuModel(String value) {
            value.getClass();
            this.cpuModel_ = value;
        }

        public void clearCpuModel() {
            this.cpuModel_ = getDefaultInstance().getCpuModel();
        }

        public void setCpuModelBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.cpuModel_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public long getCpuMaxFreq() {
            return this.cpuMaxFreq_;
        }

        public void setCpuMaxFreq(long value) {
            this.cpuMaxFreq_ = value;
        }

        public void clearCpuMaxFreq() {
            this.cpuMaxFreq_ = 0L;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public int getCpuNums() {
            return this.cpuNums_;
        }

        public void setCpuNums(int value) {
            this.cpuNums_ = value;
        }

        public void clearCpuNums() {
            this.cpuNums_ = 0;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getDevReq() {
            return this.devReq_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getDevReqBytes() {
            return ByteString.copyFromUtf8(this.devReq_);
        }

        public void setDevReq(String value) {
            value.getClass();
            this.devReq_ = value;
        }

        public void clearDevReq() {
            this.devReq_ = getDefaultInstance().getDevReq();
        }

        public void setDevReqBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.devReq_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public String getDevFunc() {
            return this.devFunc_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
        public ByteString getDevFuncBytes() {
            return ByteString.copyFromUtf8(this.devFunc_);
        }

        public void setDevFunc(String value) {
            value.getClass();
            this.devFunc_ = value;
        }

        public void clearDevFunc() {
            this.devFunc_ = getDefaultInstance().getDevFunc();
        }

        public void setDevFuncBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.devFunc_ = value.toStringUtf8();
        }

        public static PBDevRecord parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static PBDevRecord parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static PBDevRecord parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBDevRecord parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBDevRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBDevRecord parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBDevRecord parseFrom(InputStream input) throws IOException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBDevRecord parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBDevRecord parseFrom(CodedInputStream input) throws IOException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBDevRecord parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBDevRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBDevRecord parseDelimitedFrom(InputStream input) throws IOException {
            return (PBDevRecord) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PBDevRecord parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBDevRecord) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PBDevRecord prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PBDevRecord, Builder> implements PBDevRecordOrBuilder {
            private Builder() {
                super(PBDevRecord.DEFAULT_INSTANCE);
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getModel() {
                return this.instance.getModel();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getModelBytes() {
                return this.instance.getModelBytes();
            }

            public Builder setModel(String value) {
                copyOnWrite();
                this.instance.setModel(value);
                return this;
            }

            public Builder clearModel() {
                copyOnWrite();
                this.instance.clearModel();
                return this;
            }

            public Builder setModelBytes(ByteString value) {
                copyOnWrite();
                this.instance.setModelBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getDevice() {
                return this.instance.getDevice();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getDeviceBytes() {
                return this.instance.getDeviceBytes();
            }

            public Builder setDevice(String value) {
                copyOnWrite();
                this.instance.setDevice(value);
                return this;
            }

            public Builder clearDevice() {
                copyOnWrite();
                this.instance.clearDevice();
                return this;
            }

            public Builder setDeviceBytes(ByteString value) {
                copyOnWrite();
                this.instance.setDeviceBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getBoard() {
                return this.instance.getBoard();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getBoardBytes() {
                return this.instance.getBoardBytes();
            }

            public Builder setBoard(String value) {
                copyOnWrite();
                this.instance.setBoard(value);
                return this;
            }

            public Builder clearBoard() {
                copyOnWrite();
                this.instance.clearBoard();
                return this;
            }

            public Builder setBoardBytes(ByteString value) {
                copyOnWrite();
                this.instance.setBoardBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getExtend() {
                return this.instance.getExtend();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getExtendBytes() {
                return this.instance.getExtendBytes();
            }

            public Builder setExtend(String value) {
                copyOnWrite();
                this.instance.setExtend(value);
                return this;
            }

            public Builder clearExtend() {
                copyOnWrite();
                this.instance.clearExtend();
                return this;
            }

            public Builder setExtendBytes(ByteString value) {
                copyOnWrite();
                this.instance.setExtendBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public int getSi() {
                return this.instance.getSi();
            }

            public Builder setSi(int value) {
                copyOnWrite();
                this.instance.setSi(value);
                return this;
            }

            public Builder clearSi() {
                copyOnWrite();
                this.instance.clearSi();
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getGuid() {
                return this.instance.getGuid();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getGuidBytes() {
                return this.instance.getGuidBytes();
            }

            public Builder setGuid(String value) {
                copyOnWrite();
                this.instance.setGuid(value);
                return this;
            }

            public Builder clearGuid() {
                copyOnWrite();
                this.instance.clearGuid();
                return this;
            }

            public Builder setGuidBytes(ByteString value) {
                copyOnWrite();
                this.instance.setGuidBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getTotalMem() {
                return this.instance.getTotalMem();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getTotalMemBytes() {
                return this.instance.getTotalMemBytes();
            }

            public Builder setTotalMem(String value) {
                copyOnWrite();
                this.instance.setTotalMem(value);
                return this;
            }

            public Builder clearTotalMem() {
                copyOnWrite();
                this.instance.clearTotalMem();
                return this;
            }

            public Builder setTotalMemBytes(ByteString value) {
                copyOnWrite();
                this.instance.setTotalMemBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getTotalStorage() {
                return this.instance.getTotalStorage();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getTotalStorageBytes() {
                return this.instance.getTotalStorageBytes();
            }

            public Builder setTotalStorage(String value) {
                copyOnWrite();
                this.instance.setTotalStorage(value);
                return this;
            }

            public Builder clearTotalStorage() {
                copyOnWrite();
                this.instance.clearTotalStorage();
                return this;
            }

            public Builder setTotalStorageBytes(ByteString value) {
                copyOnWrite();
                this.instance.setTotalStorageBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public int getCpuArc() {
                return this.instance.getCpuArc();
            }

            public Builder setCpuArc(int value) {
                copyOnWrite();
                this.instance.setCpuArc(value);
                return this;
            }

            public Builder clearCpuArc() {
                copyOnWrite();
                this.instance.clearCpuArc();
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getCpuModel() {
                return this.instance.getCpuModel();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getCpuModelBytes() {
                return this.instance.getCpuModelBytes();
            }

            public Builder setCpuModel(String value) {
                copyOnWrite();
                this.instance.setCpuModel(value);
                return this;
            }

            public Builder clearCpuModel() {
                copyOnWrite();
                this.instance.clearCpuModel();
                return this;
            }

            public Builder setCpuModelBytes(ByteString value) {
                copyOnWrite();
                this.instance.setCpuModelBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public long getCpuMaxFreq() {
                return this.instance.getCpuMaxFreq();
            }

            public Builder setCpuMaxFreq(long value) {
                copyOnWrite();
                this.instance.setCpuMaxFreq(value);
                return this;
            }

            public Builder clearCpuMaxFreq() {
                copyOnWrite();
                this.instance.clearCpuMaxFreq();
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public int getCpuNums() {
                return this.instance.getCpuNums();
            }

            public Builder setCpuNums(int value) {
                copyOnWrite();
                this.instance.setCpuNums(value);
                return this;
            }

            public Builder clearCpuNums() {
                copyOnWrite();
                this.instance.clearCpuNums();
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getDevReq() {
                return this.instance.getDevReq();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getDevReqBytes() {
                return this.instance.getDevReqBytes();
            }

            public Builder setDevReq(String value) {
                copyOnWrite();
                this.instance.setDevReq(value);
                return this;
            }

            public Builder clearDevReq() {
                copyOnWrite();
                this.instance.clearDevReq();
                return this;
            }

            public Builder setDevReqBytes(ByteString value) {
                copyOnWrite();
                this.instance.setDevReqBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public String getDevFunc() {
                return this.instance.getDevFunc();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBDevRecordOrBuilder
            public ByteString getDevFuncBytes() {
                return this.instance.getDevFuncBytes();
            }

            public Builder setDevFunc(String value) {
                copyOnWrite();
                this.instance.setDevFunc(value);
                return this;
            }

            public Builder clearDevFunc() {
                copyOnWrite();
                this.instance.clearDevFunc();
                return this;
            }

            public Builder setDevFuncBytes(ByteString value) {
                copyOnWrite();
                this.instance.setDevFuncBytes(value);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PBDevRecord();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000e\u0000\u0000\u0001*\u000e\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0208\u0014\u0208\u0015\u0208\u001e\u0004\u001f\u0208 \u0002!\u0004)\u0208*\u0208", new Object[]{"model_", "device_", "board_", "extend_", "si_", "guid_", "totalMem_", "totalStorage_", "cpuArc_", "cpuModel_", "cpuMaxFreq_", "cpuNums_", "devReq_", "devFunc_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PBDevRecord> parser = PARSER;
                    if (parser != null) {
                        return parser;
                    }
                    synchronized (PBDevRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static PBDevRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBDevRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class PBAppRecord extends GeneratedMessageLite<PBAppRecord, PBAppRecord.Builder> implements PBAppRecordOrBuilder {
        public static final PBAppRecord DEFAULT_INSTANCE = new PBAppRecord();
        private static volatile Parser<PBAppRecord> PARSER;
        private String pr_ = "";
        private String pt_ = "";
        private String chid_ = "";
        private String versionName_ = "";
        private String versionBuild_ = "";
        private String versionCode_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(PBAppRecord.class, DEFAULT_INSTANCE);
        }

        private PBAppRecord() {
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public String getPr() {
            return this.pr_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public ByteString getPrBytes() {
            return ByteString.copyFromUtf8(this.pr_);
        }

        public void setPr(String value) {
            value.getClass();
            this.pr_ = value;
        }

        public void clearPr() {
            this.pr_ = getDefaultInstance().getPr();
        }

        public void setPrBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.pr_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public String getPt() {
            return this.pt_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public ByteString getPtBytes() {
            return ByteString.copyFromUtf8(this.pt_);
        }

        public void setPt(String value) {
            value.getClass();
            this.pt_ = value;
        }

        public void clearPt() {
            this.pt_ = getDefaultInstance().getPt();
        }

        public void setPtBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.pt_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public String getChid() {
            return this.chid_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public ByteString getChidBytes() {
            return ByteString.copyFromUtf8(this.chid_);
        }

        public void setChid(String value) {
            value.getClass();
            this.chid_ = value;
        }

        public void clearChid() {
            this.chid_ = getDefaultInstance().getChid();
        }

        public void setChidBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.chid_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public String getVersionName() {
            return this.versionName_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public ByteString getVersionNameBytes() {
            return ByteString.copyFromUtf8(this.versionName_);
        }

        public void setVersionName(String value) {
            value.getClass();
            this.versionName_ = value;
        }

        public void clearVersionName() {
            this.versionName_ = getDefaultInstance().getVersionName();
        }

        public void setVersionNameBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.versionName_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public String getVersionBuild() {
            return this.versionBuild_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public ByteString getVersionBuildBytes() {
            return ByteString.copyFromUtf8(this.versionBuild_);
        }

        public void setVersionBuild(String value) {
            value.getClass();
            this.versionBuild_ = value;
        }

        public void clearVersionBuild() {
            this.versionBuild_ = getDefaultInstance().getVersionBuild();
        }

        public void setVersionBuildBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.versionBuild_ = value.toStringUtf8();
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public String getVersionCode() {
            return this.versionCode_;
        }

        @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
        public ByteString getVersionCodeBytes() {
            return ByteString.copyFromUtf8(this.versionCode_);
        }

        public void setVersionCode(String value) {
            value.getClass();
            this.versionCode_ = value;
        }

        public void clearVersionCode() {
            this.versionCode_ = getDefaultInstance().getVersionCode();
        }

        public void setVersionCodeBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.versionCode_ = value.toStringUtf8();
        }

        public static PBAppRecord parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static PBAppRecord parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static PBAppRecord parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBAppRecord parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBAppRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBAppRecord parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBAppRecord parseFrom(InputStream input) throws IOException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBAppRecord parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBAppRecord parseFrom(CodedInputStream input) throws IOException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBAppRecord parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBAppRecord) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBAppRecord parseDelimitedFrom(InputStream input) throws IOException {
            return (PBAppRecord) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PBAppRecord parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PBAppRecord) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PBAppRecord prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PBAppRecord, Builder> implements PBAppRecordOrBuilder {
            private Builder() {
                super(PBAppRecord.DEFAULT_INSTANCE);
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public String getPr() {
                return this.instance.getPr();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public ByteString getPrBytes() {
                return this.instance.getPrBytes();
            }

            public Builder setPr(String value) {
                copyOnWrite();
                this.instance.setPr(value);
                return this;
            }

            public Builder clearPr() {
                copyOnWrite();
                this.instance.clearPr();
                return this;
            }

            public Builder setPrBytes(ByteString value) {
                copyOnWrite();
                this.instance.setPrBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public String getPt() {
                return this.instance.getPt();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public ByteString getPtBytes() {
                return this.instance.getPtBytes();
            }

            public Builder setPt(String value) {
                copyOnWrite();
                this.instance.setPt(value);
                return this;
            }

            public Builder clearPt() {
                copyOnWrite();
                this.instance.clearPt();
                return this;
            }

            public Builder setPtBytes(ByteString value) {
                copyOnWrite();
                this.instance.setPtBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public String getChid() {
                return this.instance.getChid();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public ByteString getChidBytes() {
                return this.instance.getChidBytes();
            }

            public Builder setChid(String value) {
                copyOnWrite();
                this.instance.setChid(value);
                return this;
            }

            public Builder clearChid() {
                copyOnWrite();
                this.instance.clearChid();
                return this;
            }

            public Builder setChidBytes(ByteString value) {
                copyOnWrite();
                this.instance.setChidBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public String getVersionName() {
                return this.instance.getVersionName();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public ByteString getVersionNameBytes() {
                return this.instance.getVersionNameBytes();
            }

            public Builder setVersionName(String value) {
                copyOnWrite();
                this.instance.setVersionName(value);
                return this;
            }

            public Builder clearVersionName() {
                copyOnWrite();
                this.instance.clearVersionName();
                return this;
            }

            public Builder setVersionNameBytes(ByteString value) {
                copyOnWrite();
                this.instance.setVersionNameBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public String getVersionBuild() {
                return this.instance.getVersionBuild();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public ByteString getVersionBuildBytes() {
                return this.instance.getVersionBuildBytes();
            }

            public Builder setVersionBuild(String value) {
                copyOnWrite();
                this.instance.setVersionBuild(value);
                return this;
            }

            public Builder clearVersionBuild() {
                copyOnWrite();
                this.instance.clearVersionBuild();
                return this;
            }

            public Builder setVersionBuildBytes(ByteString value) {
                copyOnWrite();
                this.instance.setVersionBuildBytes(value);
                return this;
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public String getVersionCode() {
                return this.instance.getVersionCode();
            }

            @Override // com.tencent.qqlive.tvkplayer.profiler.proto.TVKStatsClientDef.PBAppRecordOrBuilder
            public ByteString getVersionCodeBytes() {
                return this.instance.getVersionCodeBytes();
            }

            public Builder setVersionCode(String value) {
                copyOnWrite();
                this.instance.setVersionCode(value);
                return this;
            }

            public Builder clearVersionCode() {
                copyOnWrite();
                this.instance.clearVersionCode();
                return this;
            }

            public Builder setVersionCodeBytes(ByteString value) {
                copyOnWrite();
                this.instance.setVersionCodeBytes(value);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PBAppRecord();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208", new Object[]{"pr_", "pt_", "chid_", "versionName_", "versionBuild_", "versionCode_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PBAppRecord> parser = PARSER;
                    if (parser != null) {
                        return parser;
                    }
                    synchronized (PBAppRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static PBAppRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBAppRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
