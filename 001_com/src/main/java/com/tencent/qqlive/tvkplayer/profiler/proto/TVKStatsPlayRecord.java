package com.tencent.qqlive.tvkplayer.profiler.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

/**
 * 数据上报格式定义
 */
public final class TVKStatsPlayRecord {
    public interface PBPlayRecordOrBuilder extends MessageLiteOrBuilder {
        List<TVKStatsAdRecord.PBAdRecord> getAdRecordsList();

        TVKStatsAdRecord.PBAdRecord getAdRecords(int index);

        int getAdRecordsCount();

        String getCid();

        ByteString getCidBytes();

        long getDuration();

        long getEndTime();

        String getFinishMsg();

        ByteString getFinishMsgBytes();

        String getFlowId();

        ByteString getFlowIdBytes();

        String getPlayPage();

        ByteString getPlayPageBytes();

        String getPlayPath();

        ByteString getPlayPathBytes();

        List<TVKStatsPlaySection.PBPlaySection> getPlaySectionsList();

        TVKStatsPlaySection.PBPlaySection getPlaySections(int index);

        int getPlaySectionsCount();

        long getStartTime();

        String getTitle();

        ByteString getTitleBytes();

        TVKStatsUsrRecord.PBUsrRecord getUserRecord();

        String getVid();

        ByteString getVidBytes();

        /**
         * 用户记录
         *
         * @return userRecord 是否设置有值
         */
        boolean hasUserRecord();
    }

    /**
     * 播放记录
     *
     * Protobuf type {@code TVKStatsPlayRecord.PBPlayRecord}
     */
    public static final class PBPlayRecord extends GeneratedMessageLite<PBPlayRecord, PBPlayRecord.Builder>
            implements PBPlayRecordOrBuilder {
        public static final PBPlayRecord DEFAULT_INSTANCE;
        private static volatile Parser<PBPlayRecord> PARSER;

        private long startTime_;
        private long endTime_;
        private long duration_;
        private TVKStatsUsrRecord.PBUsrRecord userRecord_;
        private Internal.ProtobufList<TVKStatsAdRecord.PBAdRecord> adRecords_ = emptyProtobufList();
        private String flowId_ = "";
        private String finishMsg_ = "";
        private String playPath_ = "";
        private Internal.ProtobufList<TVKStatsPlaySection.PBPlaySection> playSections_ = emptyProtobufList();
        private String playPage_ = "";
        private String vid_ = "";
        private String cid_ = "";
        private String title_ = "";

        private PBPlayRecord() {
        }

        @Override
        public String getFlowId() {
            return this.flowId_;
        }

        /**
         * 每次播放业务戳的唯一序号
         */
        @Override
        public ByteString getFlowIdBytes() {
            return ByteString.copyFromUtf8(this.flowId_);
        }

        public void setFlowIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.flowId_ = value.toStringUtf8();
        }

        public void setFlowId(String value) {
            Objects.requireNonNull(value);
            this.flowId_ = value;
        }

        public void clearFlowId() {
            this.flowId_ = getDefaultInstance().getFlowId();
        }

        /**
         * 记录开始时间戳
         */
        @Override
        public long getStartTime() {
            return this.startTime_;
        }

        public void setStartTime(long value) {
            this.startTime_ = value;
        }

        public void clearStartTime() {
            this.startTime_ = 0L;
        }

        /**
         * 记录结束时间戳
         */
        @Override
        public long getEndTime() {
            return this.endTime_;
        }

        public void setEndTime(long value) {
            this.endTime_ = value;
        }

        public void clearEndTime() {
            this.endTime_ = 0L;
        }

        /**
         * 记录耗时
         */
        @Override
        public long getDuration() {
            return this.duration_;
        }

        public void setDuration(long value) {
            this.duration_ = value;
        }

        public void clearDuration() {
            this.duration_ = 0L;
        }

        @Override
        public String getFinishMsg() {
            return this.finishMsg_;
        }

        /**
         * 结束原因
         */
        @Override
        public ByteString getFinishMsgBytes() {
            return ByteString.copyFromUtf8(this.finishMsg_);
        }

        @Override
        public boolean hasUserRecord() {
            return this.userRecord_ != null;
        }

        /**
         * 用户记录
         */
        @Override
        public TVKStatsUsrRecord.PBUsrRecord getUserRecord() {
            TVKStatsUsrRecord.PBUsrRecord result = this.userRecord_;
            return result == null ? TVKStatsUsrRecord.PBUsrRecord.getDefaultInstance() : result;
        }

        public void setFinishMsgBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.finishMsg_ = value.toStringUtf8();
        }

        public void setFinishMsg(String value) {
            Objects.requireNonNull(value);
            this.finishMsg_ = value;
        }

        public void clearFinishMsg() {
            this.finishMsg_ = getDefaultInstance().getFinishMsg();
        }

        @Override
        public ByteString getPlayPathBytes() {
            return ByteString.copyFromUtf8(this.playPath_);
        }

        public void setPlayPathBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.playPath_ = value.toStringUtf8();
        }

        public void setPlayPath(String value) {
            Objects.requireNonNull(value);
            this.playPath_ = value;
        }

        @Override
        public String getPlayPath() {
            return this.playPath_;
        }

        public void clearPlayPath() {
            this.playPath_ = getDefaultInstance().getPlayPath();
        }

        @Override
        public List<TVKStatsAdRecord.PBAdRecord> getAdRecordsList() {
            return this.adRecords_;
        }

        @Override
        public int getAdRecordsCount() {
            return this.adRecords_.size();
        }

        @Override
        public TVKStatsAdRecord.PBAdRecord getAdRecords(int index) {
            return this.adRecords_.get(index);
        }

        @Override
        public ByteString getPlayPageBytes() {
            return ByteString.copyFromUtf8(this.playPage_);
        }

        /**
         * 提交播放记录的页面
         */
        public void setPlayPageBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.playPage_ = value.toStringUtf8();
        }

        public void setPlayPage(String value) {
            Objects.requireNonNull(value);
            this.playPage_ = value;
        }

        @Override
        public String getPlayPage() {
            return this.playPage_;
        }

        public void clearPlayPage() {
            this.playPage_ = getDefaultInstance().getPlayPage();
        }

        @Override
        public String getVid() {
            return this.vid_;
        }

        @Override
        public ByteString getVidBytes() {
            return ByteString.copyFromUtf8(this.vid_);
        }

        public void setVidBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.vid_ = value.toStringUtf8();
        }

        public void setVid(String value) {
            Objects.requireNonNull(value);
            this.vid_ = value;
        }

        public void clearVid() {
            this.vid_ = getDefaultInstance().getVid();
        }

        @Override
        public List<TVKStatsPlaySection.PBPlaySection> getPlaySectionsList() {
            return this.playSections_;
        }

        @Override
        public int getPlaySectionsCount() {
            return this.playSections_.size();
        }

        @Override
        public TVKStatsPlaySection.PBPlaySection getPlaySections(int index) {
            return this.playSections_.get(index);
        }

        @Override
        public ByteString getCidBytes() {
            return ByteString.copyFromUtf8(this.cid_);
        }

        public void setCidBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.cid_ = value.toStringUtf8();
        }

        public void setCid(String value) {
            Objects.requireNonNull(value);
            this.cid_ = value;
        }

        @Override
        public String getCid() {
            return this.cid_;
        }

        public void clearCid() {
            this.cid_ = getDefaultInstance().getCid();
        }

        @Override
        public ByteString getTitleBytes() {
            return ByteString.copyFromUtf8(this.title_);
        }

        public void setTitleBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.title_ = value.toStringUtf8();
        }

        public void setTitle(String value) {
            Objects.requireNonNull(value);
            this.title_ = value;
        }

        @Override
        public String getTitle() {
            return this.title_;
        }

        public void clearTitle() {
            this.title_ = getDefaultInstance().getTitle();
        }

        public static PBPlayRecord parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBPlayRecord parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBPlayRecord parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBPlayRecord parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBPlayRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PBPlayRecord parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PBPlayRecord parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBPlayRecord parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBPlayRecord parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PBPlayRecord parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PBPlayRecord parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PBPlayRecord parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PBPlayRecord prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code TVKStatsPlayRecord.PBPlayRecord}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<PBPlayRecord, Builder>
                implements PBPlayRecordOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getFlowId() {
                return instance.getFlowId();
            }

            @Override
            public ByteString getFlowIdBytes() {
                return instance.getFlowIdBytes();
            }

            public Builder setFlowIdBytes(ByteString value) {
                copyOnWrite();
                instance.setFlowIdBytes(value);
                return this;
            }

            public Builder setFlowId(String value) {
                copyOnWrite();
                instance.setFlowId(value);
                return this;
            }

            public Builder clearFlowId() {
                copyOnWrite();
                instance.clearFlowId();
                return this;
            }

            @Override
            public long getStartTime() {
                return instance.getStartTime();
            }

            public Builder setStartTime(long value) {
                copyOnWrite();
                instance.setStartTime(value);
                return this;
            }

            public Builder clearStartTime() {
                copyOnWrite();
                instance.clearStartTime();
                return this;
            }

            @Override
            public long getEndTime() {
                return instance.getEndTime();
            }

            public Builder setEndTime(long value) {
                copyOnWrite();
                instance.setEndTime(value);
                return this;
            }

            public Builder clearEndTime() {
                copyOnWrite();
                instance.clearEndTime();
                return this;
            }

            @Override
            public long getDuration() {
                return instance.getDuration();
            }

            public Builder setDuration(long value) {
                copyOnWrite();
                instance.setDuration(value);
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                instance.clearDuration();
                return this;
            }

            @Override
            public String getFinishMsg() {
                return instance.getFinishMsg();
            }

            @Override
            public ByteString getFinishMsgBytes() {
                return instance.getFinishMsgBytes();
            }

            public Builder setFinishMsgBytes(ByteString value) {
                copyOnWrite();
                instance.setFinishMsgBytes(value);
                return this;
            }

            public Builder setFinishMsg(String value) {
                copyOnWrite();
                instance.setFinishMsg(value);
                return this;
            }

            public Builder clearFinishMsg() {
                copyOnWrite();
                instance.clearFinishMsg();
                return this;
            }

            @Override
            public String getPlayPath() {
                return instance.getPlayPath();
            }

            @Override
            public ByteString getPlayPathBytes() {
                return instance.getPlayPathBytes();
            }

            public Builder setPlayPathBytes(ByteString value) {
                copyOnWrite();
                instance.setPlayPathBytes(value);
                return this;
            }

            public Builder setPlayPath(String value) {
                copyOnWrite();
                instance.setPlayPath(value);
                return this;
            }

            public Builder clearPlayPath() {
                copyOnWrite();
                instance.clearPlayPath();
                return this;
            }

            @Override
            public String getPlayPage() {
                return instance.getPlayPage();
            }

            @Override
            public ByteString getPlayPageBytes() {
                return instance.getPlayPageBytes();
            }

            /**
             * 提交播放记录的页面
             */
            public Builder setPlayPageBytes(ByteString value) {
                copyOnWrite();
                instance.setPlayPageBytes(value);
                return this;
            }

            public Builder setPlayPage(String value) {
                copyOnWrite();
                instance.setPlayPage(value);
                return this;
            }

            public Builder clearPlayPage() {
                copyOnWrite();
                instance.clearPlayPage();
                return this;
            }

            @Override
            public String getVid() {
                return instance.getVid();
            }

            @Override
            public ByteString getVidBytes() {
                return instance.getVidBytes();
            }

            public Builder setVidBytes(ByteString value) {
                copyOnWrite();
                instance.setVidBytes(value);
                return this;
            }

            public Builder setVid(String value) {
                copyOnWrite();
                instance.setVid(value);
                return this;
            }

            public Builder clearVid() {
                copyOnWrite();
                instance.clearVid();
                return this;
            }

            @Override
            public String getCid() {
                return instance.getCid();
            }

            @Override
            public ByteString getCidBytes() {
                return instance.getCidBytes();
            }

            public Builder setCidBytes(ByteString value) {
                copyOnWrite();
                instance.setCidBytes(value);
                return this;
            }

            public Builder setCid(String value) {
                copyOnWrite();
                instance.setCid(value);
                return this;
            }

            public Builder clearCid() {
                copyOnWrite();
                instance.clearCid();
                return this;
            }

            @Override
            public String getTitle() {
                return instance.getTitle();
            }

            @Override
            public ByteString getTitleBytes() {
                return instance.getTitleBytes();
            }

            public Builder setTitleBytes(ByteString value) {
                copyOnWrite();
                instance.setTitleBytes(value);
                return this;
            }

            public Builder setTitle(String value) {
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                instance.clearTitle();
                return this;
            }

            @Override
            public boolean hasUserRecord() {
                return instance.hasUserRecord();
            }

            @Override
            public TVKStatsUsrRecord.PBUsrRecord getUserRecord() {
                return instance.getUserRecord();
            }

            /**
             * 用户记录
             */
            public Builder setUserRecord(TVKStatsUsrRecord.PBUsrRecord value) {
                copyOnWrite();
                instance.setUserRecord(value);
                return this;
            }

            public Builder setUserRecord(TVKStatsUsrRecord.PBUsrRecord.Builder builderForValue) {
                copyOnWrite();
                instance.setUserRecord(builderForValue.build());
                return this;
            }

            public Builder mergeUserRecord(TVKStatsUsrRecord.PBUsrRecord value) {
                copyOnWrite();
                instance.mergeUserRecord(value);
                return this;
            }

            public Builder clearUserRecord() {
                copyOnWrite();
                instance.clearUserRecord();
                return this;
            }

            @Override
            public List<TVKStatsAdRecord.PBAdRecord> getAdRecordsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getAdRecordsList());
            }

            @Override
            public int getAdRecordsCount() {
                return instance.getAdRecordsCount();
            }

            @Override
            public TVKStatsAdRecord.PBAdRecord getAdRecords(int index) {
                return instance.getAdRecords(index);
            }

            /**
             * 广告记录
             */
            public Builder setAdRecords(int index, TVKStatsAdRecord.PBAdRecord value) {
                copyOnWrite();
                instance.setAdRecords(index, value);
                return this;
            }

            public Builder setAdRecords(int index, TVKStatsAdRecord.PBAdRecord.Builder builderForValue) {
                copyOnWrite();
                instance.setAdRecords(index, builderForValue.build());
                return this;
            }

            public Builder addAdRecords(TVKStatsAdRecord.PBAdRecord value) {
                copyOnWrite();
                instance.addAdRecords(value);
                return this;
            }

            public Builder addAdRecords(int index, TVKStatsAdRecord.PBAdRecord value) {
                copyOnWrite();
                instance.addAdRecords(index, value);
                return this;
            }

            public Builder addAdRecords(TVKStatsAdRecord.PBAdRecord.Builder builderForValue) {
                copyOnWrite();
                instance.addAdRecords(builderForValue.build());
                return this;
            }

            public Builder addAdRecords(int index, TVKStatsAdRecord.PBAdRecord.Builder builderForValue) {
                copyOnWrite();
                instance.addAdRecords(index, builderForValue.build());
                return this;
            }

            public Builder addAllAdRecords(Iterable<? extends TVKStatsAdRecord.PBAdRecord> values) {
                copyOnWrite();
                instance.addAllAdRecords(values);
                return this;
            }

            public Builder clearAdRecords() {
                copyOnWrite();
                instance.clearAdRecords();
                return this;
            }

            public Builder removeAdRecords(int index) {
                copyOnWrite();
                instance.removeAdRecords(index);
                return this;
            }

            @Override
            public List<TVKStatsPlaySection.PBPlaySection> getPlaySectionsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getPlaySectionsList());
            }

            @Override
            public int getPlaySectionsCount() {
                return instance.getPlaySectionsCount();
            }

            @Override
            public TVKStatsPlaySection.PBPlaySection getPlaySections(int index) {
                return instance.getPlaySections(index);
            }

            public Builder setPlaySections(int index, TVKStatsPlaySection.PBPlaySection value) {
                copyOnWrite();
                instance.setPlaySections(index, value);
                return this;
            }

            public Builder setPlaySections(int index, TVKStatsPlaySection.PBPlaySection.Builder builderForValue) {
                copyOnWrite();
                instance.setPlaySections(index, builderForValue.build());
                return this;
            }

            public Builder addPlaySections(TVKStatsPlaySection.PBPlaySection value) {
                copyOnWrite();
                instance.addPlaySections(value);
                return this;
            }

            public Builder addPlaySections(int index, TVKStatsPlaySection.PBPlaySection value) {
                copyOnWrite();
                instance.addPlaySections(index, value);
                return this;
            }

            public Builder addPlaySections(TVKStatsPlaySection.PBPlaySection.Builder builderForValue) {
                copyOnWrite();
                instance.addPlaySections(builderForValue.build());
                return this;
            }

            public Builder addPlaySections(int index, TVKStatsPlaySection.PBPlaySection.Builder builderForValue) {
                copyOnWrite();
                instance.addPlaySections(index, builderForValue.build());
                return this;
            }

            public Builder addAllPlaySections(Iterable<? extends TVKStatsPlaySection.PBPlaySection> values) {
                copyOnWrite();
                instance.addAllPlaySections(values);
                return this;
            }

            public Builder clearPlaySections() {
                copyOnWrite();
                instance.clearPlaySections();
                return this;
            }

            public Builder removePlaySections(int index) {
                copyOnWrite();
                instance.removePlaySections(index);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PBPlayRecord();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "flowId_",
                            "startTime_",
                            "endTime_",
                            "duration_",
                            "finishMsg_",
                            "playPath_",
                            "playPage_",
                            "vid_",
                            "cid_",
                            "title_",
                            "userRecord_",
                            "adRecords_",
                            TVKStatsAdRecord.PBAdRecord.class,
                            "playSections_",
                            TVKStatsPlaySection.PBPlaySection.class,
                    };
                    String info =
                            "\u0000\r\u0000\u0000\u0001 \r\u0000\u0002\u0000\u0001Ȉ\u0002\u0002\u0003\u0002\u0004\u0002\u0005Ȉ\nȈ\u000bȈ\fȈ\rȈ\u000eȈ\u001e\t\u001f\u001b \u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // 双重检查，懒加载解析器
                    Parser<PBPlayRecord> parser = PARSER;
                    if (parser == null) {
                        synchronized (PBPlayRecord.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        public static PBPlayRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PBPlayRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            PBPlayRecord defaultInstance = new PBPlayRecord();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(PBPlayRecord.class, defaultInstance);
        }

        public void setUserRecord(TVKStatsUsrRecord.PBUsrRecord value) {
            Objects.requireNonNull(value);
            this.userRecord_ = value;
        }

        @SuppressWarnings("ReferenceEquality")
        public void mergeUserRecord(TVKStatsUsrRecord.PBUsrRecord value) {
            Objects.requireNonNull(value);
            if (this.userRecord_ != null &&
                    this.userRecord_ != TVKStatsUsrRecord.PBUsrRecord.getDefaultInstance()) {
                this.userRecord_ =
                        TVKStatsUsrRecord.PBUsrRecord.newBuilder(this.userRecord_).mergeFrom(value).buildPartial();
            } else {
                this.userRecord_ = value;
            }
        }

        public void clearUserRecord() {
            this.userRecord_ = null;
        }

        public List<? extends TVKStatsAdRecord.PBAdRecordOrBuilder>
        getAdRecordsOrBuilderList() {
            return this.adRecords_;
        }

        public TVKStatsAdRecord.PBAdRecordOrBuilder getAdRecordsOrBuilder(
                int index) {
            return this.adRecords_.get(index);
        }

        private void ensureAdRecordsIsMutable() {
            Internal.ProtobufList<TVKStatsAdRecord.PBAdRecord> tmp = this.adRecords_;
            if (!tmp.isModifiable()) {
                this.adRecords_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        public void setAdRecords(
                int index, TVKStatsAdRecord.PBAdRecord value) {
            Objects.requireNonNull(value);
            ensureAdRecordsIsMutable();
            this.adRecords_.set(index, value);
        }

        public void addAdRecords(TVKStatsAdRecord.PBAdRecord value) {
            Objects.requireNonNull(value);
            ensureAdRecordsIsMutable();
            this.adRecords_.add(value);
        }

        public void addAdRecords(
                int index, TVKStatsAdRecord.PBAdRecord value) {
            Objects.requireNonNull(value);
            ensureAdRecordsIsMutable();
            this.adRecords_.add(index, value);
        }

        public void addAllAdRecords(
                Iterable<? extends TVKStatsAdRecord.PBAdRecord> values) {
            ensureAdRecordsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, this.adRecords_);
        }

        public void clearAdRecords() {
            this.adRecords_ = emptyProtobufList();
        }

        public void removeAdRecords(int index) {
            ensureAdRecordsIsMutable();
            this.adRecords_.remove(index);
        }

        public List<? extends TVKStatsPlaySection.PBPlaySectionOrBuilder>
        getPlaySectionsOrBuilderList() {
            return this.playSections_;
        }

        public TVKStatsPlaySection.PBPlaySectionOrBuilder getPlaySectionsOrBuilder(
                int index) {
            return this.playSections_.get(index);
        }

        private void ensurePlaySectionsIsMutable() {
            Internal.ProtobufList<TVKStatsPlaySection.PBPlaySection> tmp = this.playSections_;
            if (!tmp.isModifiable()) {
                this.playSections_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        public void setPlaySections(
                int index, TVKStatsPlaySection.PBPlaySection value) {
            Objects.requireNonNull(value);
            ensurePlaySectionsIsMutable();
            this.playSections_.set(index, value);
        }

        public void addPlaySections(TVKStatsPlaySection.PBPlaySection value) {
            Objects.requireNonNull(value);
            ensurePlaySectionsIsMutable();
            this.playSections_.add(value);
        }

        public void addPlaySections(
                int index, TVKStatsPlaySection.PBPlaySection value) {
            Objects.requireNonNull(value);
            ensurePlaySectionsIsMutable();
            this.playSections_.add(index, value);
        }

        public void addAllPlaySections(
                Iterable<? extends TVKStatsPlaySection.PBPlaySection> values) {
            ensurePlaySectionsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, this.playSections_);
        }

        public void clearPlaySections() {
            this.playSections_ = emptyProtobufList();
        }

        public void removePlaySections(int index) {
            ensurePlaySectionsIsMutable();
            this.playSections_.remove(index);
        }
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
    private TVKStatsPlayRecord() {
    }
}
