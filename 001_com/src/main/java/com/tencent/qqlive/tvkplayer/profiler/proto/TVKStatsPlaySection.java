package com.tencent.qqlive.tvkplayer.profiler.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.WireFormat;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TVKStatsPlaySection {
   private TVKStatsPlaySection() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public interface PBPlaySectionOrBuilder extends MessageLiteOrBuilder {
      long getPlayStart();

      long getPlayEnd();

      long getPlayDuration();

      long getLoadStart();

      long getLoadEnd();

      String getPlayerType();

      ByteString getPlayerTypeBytes();

      long getCgiStart();

      long getCgiEnd();

      long getCgiDuration();

      String getCgiUrl();

      ByteString getCgiUrlBytes();

      String getCgiClientIp();

      ByteString getCgiClientIpBytes();

      String getCgiServerIp();

      ByteString getCgiServerIpBytes();

      String getPlayUrl();

      ByteString getPlayUrlBytes();

      String getPlayDef();

      ByteString getPlayDefBytes();

      int getFmtId();

      int getVideoWidth();

      int getVideoHeight();

      long getByterate();

      String getPlayClientIp();

      ByteString getPlayClientIpBytes();

      String getPlayCdnIp();

      ByteString getPlayCdnIpBytes();

      boolean getIsProjection();

      int getNetStatus();

      List<String> getPerfRecordsList();

      int getPerfRecordsCount();

      String getPerfRecords(int index);

      ByteString getPerfRecordsBytes(int index);

      boolean hasErrorRecord();

      TVKStatsErrorRecord.PBErrorRecord getErrorRecord();

      List<TVKStatsAbnormalRecord.PBAbnormalRecord> getBufferRecordsList();

      TVKStatsAbnormalRecord.PBAbnormalRecord getBufferRecords(int index);

      int getBufferRecordsCount();

      List<TVKStatsAbnormalRecord.PBAbnormalRecord> getSpeedRecordsList();

      TVKStatsAbnormalRecord.PBAbnormalRecord getSpeedRecords(int index);

      int getSpeedRecordsCount();

      int getAbnormalRecordsCount();

      boolean containsAbnormalRecords(String key);

      @Deprecated
      Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> getAbnormalRecords();

      Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> getAbnormalRecordsMap();

      TVKStatsAbnormalRecord.PBAbnormalRecordList getAbnormalRecordsOrDefault(String key, TVKStatsAbnormalRecord.PBAbnormalRecordList defaultValue);

      TVKStatsAbnormalRecord.PBAbnormalRecordList getAbnormalRecordsOrThrow(String key);

      long getAvgSpeed();

      long getAvgMem();

      int getAvgCpu();

      int getAvgFps();
   }

   public static final class PBPlaySection extends GeneratedMessageLite<TVKStatsPlaySection.PBPlaySection, TVKStatsPlaySection.PBPlaySection.Builder> implements TVKStatsPlaySection.PBPlaySectionOrBuilder {
      private long playStart_;
      private long playEnd_;
      private long playDuration_;
      private long loadStart_;
      private long loadEnd_;
      private String playerType_ = "";
      private long cgiStart_;
      private long cgiEnd_;
      private long cgiDuration_;
      private String cgiUrl_ = "";
      private String cgiClientIp_ = "";
      private String cgiServerIp_ = "";
      private String playUrl_ = "";
      private String playDef_ = "";
      private int fmtId_;
      private int videoWidth_;
      private int videoHeight_;
      private long byterate_;
      private String playClientIp_ = "";
      private String playCdnIp_ = "";
      private boolean isProjection_;
      private int netStatus_;
      private Internal.ProtobufList<String> perfRecords_;
      private TVKStatsErrorRecord.PBErrorRecord errorRecord_;
      private Internal.ProtobufList<TVKStatsAbnormalRecord.PBAbnormalRecord> bufferRecords_;
      private Internal.ProtobufList<TVKStatsAbnormalRecord.PBAbnormalRecord> speedRecords_;
      private MapFieldLite<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> abnormalRecords_;
      private long avgSpeed_;
      private long avgMem_;
      private int avgCpu_;
      private int avgFps_;
      public static final TVKStatsPlaySection.PBPlaySection DEFAULT_INSTANCE = new TVKStatsPlaySection.PBPlaySection();
      private static volatile Parser<TVKStatsPlaySection.PBPlaySection> PARSER;

      private PBPlaySection() {
         this.abnormalRecords_ = MapFieldLite.emptyMapField();
         this.perfRecords_ = GeneratedMessageLite.emptyProtobufList();
         this.bufferRecords_ = emptyProtobufList();
         this.speedRecords_ = emptyProtobufList();
      }

      public long getPlayStart() {
         return this.playStart_;
      }

      public void setPlayStart(long value) {
         this.playStart_ = value;
      }

      public void clearPlayStart() {
         this.playStart_ = 0L;
      }

      public long getPlayEnd() {
         return this.playEnd_;
      }

      public void setPlayEnd(long value) {
         this.playEnd_ = value;
      }

      public void clearPlayEnd() {
         this.playEnd_ = 0L;
      }

      public long getPlayDuration() {
         return this.playDuration_;
      }

      public void setPlayDuration(long value) {
         this.playDuration_ = value;
      }

      public void clearPlayDuration() {
         this.playDuration_ = 0L;
      }

      public long getLoadStart() {
         return this.loadStart_;
      }

      public void setLoadStart(long value) {
         this.loadStart_ = value;
      }

      public void clearLoadStart() {
         this.loadStart_ = 0L;
      }

      public long getLoadEnd() {
         return this.loadEnd_;
      }

      public void setLoadEnd(long value) {
         this.loadEnd_ = value;
      }

      public void clearLoadEnd() {
         this.loadEnd_ = 0L;
      }

      public String getPlayerType() {
         return this.playerType_;
      }

      public ByteString getPlayerTypeBytes() {
         return ByteString.copyFromUtf8(this.playerType_);
      }

      public void setPlayerType(String value) {
         value.getClass();
         this.playerType_ = value;
      }

      public void clearPlayerType() {
         this.playerType_ = getDefaultInstance().getPlayerType();
      }

      public void setPlayerTypeBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.playerType_ = value.toStringUtf8();
      }

      public long getCgiStart() {
         return this.cgiStart_;
      }

      public void setCgiStart(long value) {
         this.cgiStart_ = value;
      }

      public void clearCgiStart() {
         this.cgiStart_ = 0L;
      }

      public long getCgiEnd() {
         return this.cgiEnd_;
      }

      public void setCgiEnd(long value) {
         this.cgiEnd_ = value;
      }

      public void clearCgiEnd() {
         this.cgiEnd_ = 0L;
      }

      public long getCgiDuration() {
         return this.cgiDuration_;
      }

      public void setCgiDuration(long value) {
         this.cgiDuration_ = value;
      }

      public void clearCgiDuration() {
         this.cgiDuration_ = 0L;
      }

      public String getCgiUrl() {
         return this.cgiUrl_;
      }

      public ByteString getCgiUrlBytes() {
         return ByteString.copyFromUtf8(this.cgiUrl_);
      }

      public void setCgiUrl(String value) {
         value.getClass();
         this.cgiUrl_ = value;
      }

      public void clearCgiUrl() {
         this.cgiUrl_ = getDefaultInstance().getCgiUrl();
      }

      public void setCgiUrlBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.cgiUrl_ = value.toStringUtf8();
      }

      public String getCgiClientIp() {
         return this.cgiClientIp_;
      }

      public ByteString getCgiClientIpBytes() {
         return ByteString.copyFromUtf8(this.cgiClientIp_);
      }

      public void setCgiClientIp(String value) {
         value.getClass();
         this.cgiClientIp_ = value;
      }

      public void clearCgiClientIp() {
         this.cgiClientIp_ = getDefaultInstance().getCgiClientIp();
      }

      public void setCgiClientIpBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.cgiClientIp_ = value.toStringUtf8();
      }

      public String getCgiServerIp() {
         return this.cgiServerIp_;
      }

      public ByteString getCgiServerIpBytes() {
         return ByteString.copyFromUtf8(this.cgiServerIp_);
      }

      public void setCgiServerIp(String value) {
         value.getClass();
         this.cgiServerIp_ = value;
      }

      public void clearCgiServerIp() {
         this.cgiServerIp_ = getDefaultInstance().getCgiServerIp();
      }

      public void setCgiServerIpBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.cgiServerIp_ = value.toStringUtf8();
      }

      public String getPlayUrl() {
         return this.playUrl_;
      }

      public ByteString getPlayUrlBytes() {
         return ByteString.copyFromUtf8(this.playUrl_);
      }

      public void setPlayUrl(String value) {
         value.getClass();
         this.playUrl_ = value;
      }

      public void clearPlayUrl() {
         this.playUrl_ = getDefaultInstance().getPlayUrl();
      }

      public void setPlayUrlBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.playUrl_ = value.toStringUtf8();
      }

      public String getPlayDef() {
         return this.playDef_;
      }

      public ByteString getPlayDefBytes() {
         return ByteString.copyFromUtf8(this.playDef_);
      }

      public void setPlayDef(String value) {
         value.getClass();
         this.playDef_ = value;
      }

      public void clearPlayDef() {
         this.playDef_ = getDefaultInstance().getPlayDef();
      }

      public void setPlayDefBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.playDef_ = value.toStringUtf8();
      }

      public int getFmtId() {
         return this.fmtId_;
      }

      public void setFmtId(int value) {
         this.fmtId_ = value;
      }

      public void clearFmtId() {
         this.fmtId_ = 0;
      }

      public int getVideoWidth() {
         return this.videoWidth_;
      }

      public void setVideoWidth(int value) {
         this.videoWidth_ = value;
      }

      public void clearVideoWidth() {
         this.videoWidth_ = 0;
      }

      public int getVideoHeight() {
         return this.videoHeight_;
      }

      public void setVideoHeight(int value) {
         this.videoHeight_ = value;
      }

      public void clearVideoHeight() {
         this.videoHeight_ = 0;
      }

      public long getByterate() {
         return this.byterate_;
      }

      public void setByterate(long value) {
         this.byterate_ = value;
      }

      public void clearByterate() {
         this.byterate_ = 0L;
      }

      public String getPlayClientIp() {
         return this.playClientIp_;
      }

      public ByteString getPlayClientIpBytes() {
         return ByteString.copyFromUtf8(this.playClientIp_);
      }

      public void setPlayClientIp(String value) {
         value.getClass();
         this.playClientIp_ = value;
      }

      public void clearPlayClientIp() {
         this.playClientIp_ = getDefaultInstance().getPlayClientIp();
      }

      public void setPlayClientIpBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.playClientIp_ = value.toStringUtf8();
      }

      public String getPlayCdnIp() {
         return this.playCdnIp_;
      }

      public ByteString getPlayCdnIpBytes() {
         return ByteString.copyFromUtf8(this.playCdnIp_);
      }

      public void setPlayCdnIp(String value) {
         value.getClass();
         this.playCdnIp_ = value;
      }

      public void clearPlayCdnIp() {
         this.playCdnIp_ = getDefaultInstance().getPlayCdnIp();
      }

      public void setPlayCdnIpBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.playCdnIp_ = value.toStringUtf8();
      }

      public boolean getIsProjection() {
         return this.isProjection_;
      }

      public void setIsProjection(boolean value) {
         this.isProjection_ = value;
      }

      public void clearIsProjection() {
         this.isProjection_ = false;
      }

      public int getNetStatus() {
         return this.netStatus_;
      }

      public void setNetStatus(int value) {
         this.netStatus_ = value;
      }

      public void clearNetStatus() {
         this.netStatus_ = 0;
      }

      public List<String> getPerfRecordsList() {
         return this.perfRecords_;
      }

      public int getPerfRecordsCount() {
         return this.perfRecords_.size();
      }

      public String getPerfRecords(int index) {
         return this.perfRecords_.get(index);
      }

      public ByteString getPerfRecordsBytes(int index) {
         return ByteString.copyFromUtf8(this.perfRecords_.get(index));
      }

      private void ensurePerfRecordsIsMutable() {
         Internal.ProtobufList<String> tmp = this.perfRecords_;
         if (!tmp.isModifiable()) {
            this.perfRecords_ = GeneratedMessageLite.mutableCopy(tmp);
         }

      }

      public void setPerfRecords(int index, String value) {
         value.getClass();
         this.ensurePerfRecordsIsMutable();
         this.perfRecords_.set(index, value);
      }

      public void addPerfRecords(String value) {
         value.getClass();
         this.ensurePerfRecordsIsMutable();
         this.perfRecords_.add(value);
      }

      public void addAllPerfRecords(Iterable<String> values) {
         this.ensurePerfRecordsIsMutable();
         com.google.protobuf.AbstractMessageLite.addAll(values, this.perfRecords_);
      }

      public void clearPerfRecords() {
         this.perfRecords_ = GeneratedMessageLite.emptyProtobufList();
      }

      public void addPerfRecordsBytes(ByteString value) {
         checkByteStringIsUtf8(value);
         this.ensurePerfRecordsIsMutable();
         this.perfRecords_.add(value.toStringUtf8());
      }

      public boolean hasErrorRecord() {
         return this.errorRecord_ != null;
      }

      public TVKStatsErrorRecord.PBErrorRecord getErrorRecord() {
         return this.errorRecord_ == null ? TVKStatsErrorRecord.PBErrorRecord.getDefaultInstance() : this.errorRecord_;
      }

      public void setErrorRecord(TVKStatsErrorRecord.PBErrorRecord value) {
         value.getClass();
         this.errorRecord_ = value;
      }

      public void mergeErrorRecord(TVKStatsErrorRecord.PBErrorRecord value) {
         value.getClass();
         if (this.errorRecord_ != null && this.errorRecord_ != TVKStatsErrorRecord.PBErrorRecord.getDefaultInstance()) {
            this.errorRecord_ = TVKStatsErrorRecord.PBErrorRecord.newBuilder(this.errorRecord_).mergeFrom(value).buildPartial();
         } else {
            this.errorRecord_ = value;
         }

      }

      public void clearErrorRecord() {
         this.errorRecord_ = null;
      }

      public List<TVKStatsAbnormalRecord.PBAbnormalRecord> getBufferRecordsList() {
         return this.bufferRecords_;
      }

      public List<? extends TVKStatsAbnormalRecord.PBAbnormalRecordOrBuilder> getBufferRecordsOrBuilderList() {
         return this.bufferRecords_;
      }

      public int getBufferRecordsCount() {
         return this.bufferRecords_.size();
      }

      public TVKStatsAbnormalRecord.PBAbnormalRecord getBufferRecords(int index) {
         return this.bufferRecords_.get(index);
      }

      public TVKStatsAbnormalRecord.PBAbnormalRecordOrBuilder getBufferRecordsOrBuilder(int index) {
         return (TVKStatsAbnormalRecord.PBAbnormalRecordOrBuilder)this.bufferRecords_.get(index);
      }

      private void ensureBufferRecordsIsMutable() {
         Internal.ProtobufList<TVKStatsAbnormalRecord.PBAbnormalRecord> tmp = this.bufferRecords_;
         if (!tmp.isModifiable()) {
            this.bufferRecords_ = GeneratedMessageLite.mutableCopy(tmp);
         }

      }

      public void setBufferRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
         value.getClass();
         this.ensureBufferRecordsIsMutable();
         this.bufferRecords_.set(index, value);
      }

      public void addBufferRecords(TVKStatsAbnormalRecord.PBAbnormalRecord value) {
         value.getClass();
         this.ensureBufferRecordsIsMutable();
         this.bufferRecords_.add(value);
      }

      public void addBufferRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
         value.getClass();
         this.ensureBufferRecordsIsMutable();
         this.bufferRecords_.add(index, value);
      }

      public void addAllBufferRecords(Iterable<? extends TVKStatsAbnormalRecord.PBAbnormalRecord> values) {
         this.ensureBufferRecordsIsMutable();
         com.google.protobuf.AbstractMessageLite.addAll(values, this.bufferRecords_);
      }

      public void clearBufferRecords() {
         this.bufferRecords_ = emptyProtobufList();
      }

      public void removeBufferRecords(int index) {
         this.ensureBufferRecordsIsMutable();
         this.bufferRecords_.remove(index);
      }

      public List<TVKStatsAbnormalRecord.PBAbnormalRecord> getSpeedRecordsList() {
         return this.speedRecords_;
      }

      public List<? extends TVKStatsAbnormalRecord.PBAbnormalRecordOrBuilder> getSpeedRecordsOrBuilderList() {
         return this.speedRecords_;
      }

      public int getSpeedRecordsCount() {
         return this.speedRecords_.size();
      }

      public TVKStatsAbnormalRecord.PBAbnormalRecord getSpeedRecords(int index) {
         return this.speedRecords_.get(index);
      }

      public TVKStatsAbnormalRecord.PBAbnormalRecordOrBuilder getSpeedRecordsOrBuilder(int index) {
         return (TVKStatsAbnormalRecord.PBAbnormalRecordOrBuilder)this.speedRecords_.get(index);
      }

      private void ensureSpeedRecordsIsMutable() {
         Internal.ProtobufList<TVKStatsAbnormalRecord.PBAbnormalRecord> tmp = this.speedRecords_;
         if (!tmp.isModifiable()) {
            this.speedRecords_ = GeneratedMessageLite.mutableCopy(tmp);
         }

      }

      public void setSpeedRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
         value.getClass();
         this.ensureSpeedRecordsIsMutable();
         this.speedRecords_.set(index, value);
      }

      public void addSpeedRecords(TVKStatsAbnormalRecord.PBAbnormalRecord value) {
         value.getClass();
         this.ensureSpeedRecordsIsMutable();
         this.speedRecords_.add(value);
      }

      public void addSpeedRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
         value.getClass();
         this.ensureSpeedRecordsIsMutable();
         this.speedRecords_.add(index, value);
      }

      public void addAllSpeedRecords(Iterable<? extends TVKStatsAbnormalRecord.PBAbnormalRecord> values) {
         this.ensureSpeedRecordsIsMutable();
         com.google.protobuf.AbstractMessageLite.addAll(values, this.speedRecords_);
      }

      public void clearSpeedRecords() {
         this.speedRecords_ = emptyProtobufList();
      }

      public void removeSpeedRecords(int index) {
         this.ensureSpeedRecordsIsMutable();
         this.speedRecords_.remove(index);
      }

      private MapFieldLite<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> internalGetAbnormalRecords() {
         return this.abnormalRecords_;
      }

      private MapFieldLite<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> internalGetMutableAbnormalRecords() {
         if (!this.abnormalRecords_.isMutable()) {
            this.abnormalRecords_ = this.abnormalRecords_.mutableCopy();
         }

         return this.abnormalRecords_;
      }

      public int getAbnormalRecordsCount() {
         return this.internalGetAbnormalRecords().size();
      }

      public boolean containsAbnormalRecords(String key) {
         key.getClass();
         return this.internalGetAbnormalRecords().containsKey(key);
      }

      @Deprecated
      public Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> getAbnormalRecords() {
         return this.getAbnormalRecordsMap();
      }

      public Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> getAbnormalRecordsMap() {
         return Collections.unmodifiableMap(this.internalGetAbnormalRecords());
      }

      public TVKStatsAbnormalRecord.PBAbnormalRecordList getAbnormalRecordsOrDefault(String key, TVKStatsAbnormalRecord.PBAbnormalRecordList defaultValue) {
         key.getClass();
         Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> map = this.internalGetAbnormalRecords();
         return map.containsKey(key) ? map.get(key) : defaultValue;
      }

      public TVKStatsAbnormalRecord.PBAbnormalRecordList getAbnormalRecordsOrThrow(String key) {
         key.getClass();
         Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> map = this.internalGetAbnormalRecords();
         if (map.containsKey(key)) {
            return map.get(key);
         } else {
            throw new IllegalArgumentException();
         }
      }

      public Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> getMutableAbnormalRecordsMap() {
         return this.internalGetMutableAbnormalRecords();
      }

      public long getAvgSpeed() {
         return this.avgSpeed_;
      }

      public void setAvgSpeed(long value) {
         this.avgSpeed_ = value;
      }

      public void clearAvgSpeed() {
         this.avgSpeed_ = 0L;
      }

      public long getAvgMem() {
         return this.avgMem_;
      }

      public void setAvgMem(long value) {
         this.avgMem_ = value;
      }

      public void clearAvgMem() {
         this.avgMem_ = 0L;
      }

      public int getAvgCpu() {
         return this.avgCpu_;
      }

      public void setAvgCpu(int value) {
         this.avgCpu_ = value;
      }

      public void clearAvgCpu() {
         this.avgCpu_ = 0;
      }

      public int getAvgFps() {
         return this.avgFps_;
      }

      public void setAvgFps(int value) {
         this.avgFps_ = value;
      }

      public void clearAvgFps() {
         this.avgFps_ = 0;
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(InputStream input) throws IOException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static TVKStatsPlaySection.PBPlaySection parseDelimitedFrom(InputStream input) throws IOException {
         return (TVKStatsPlaySection.PBPlaySection)parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static TVKStatsPlaySection.PBPlaySection parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (TVKStatsPlaySection.PBPlaySection)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(CodedInputStream input) throws IOException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static TVKStatsPlaySection.PBPlaySection parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (TVKStatsPlaySection.PBPlaySection)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static TVKStatsPlaySection.PBPlaySection.Builder newBuilder() {
         return (TVKStatsPlaySection.PBPlaySection.Builder)DEFAULT_INSTANCE.createBuilder();
      }

      public static TVKStatsPlaySection.PBPlaySection.Builder newBuilder(TVKStatsPlaySection.PBPlaySection prototype) {
         return (TVKStatsPlaySection.PBPlaySection.Builder)DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static TVKStatsPlaySection.PBPlaySection getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<TVKStatsPlaySection.PBPlaySection> parser() {
         return DEFAULT_INSTANCE.getParserForType();
      }

      protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
         switch(method) {
         case NEW_MUTABLE_INSTANCE:
            return new TVKStatsPlaySection.PBPlaySection();
         case NEW_BUILDER:
            return new TVKStatsPlaySection.PBPlaySection.Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"playStart_", "playEnd_", "playDuration_", "loadStart_", "loadEnd_", "playerType_", "cgiStart_", "cgiEnd_", "cgiDuration_", "cgiUrl_", "cgiClientIp_", "cgiServerIp_", "playUrl_", "playDef_", "fmtId_", "videoWidth_", "videoHeight_", "byterate_", "playClientIp_", "playCdnIp_", "isProjection_", "netStatus_", "perfRecords_", "errorRecord_", "bufferRecords_", TVKStatsAbnormalRecord.PBAbnormalRecord.class, "speedRecords_", TVKStatsAbnormalRecord.PBAbnormalRecord.class, "abnormalRecords_", TVKStatsPlaySection.PBPlaySection.AbnormalRecordsDefaultEntryHolder.defaultEntry, "avgSpeed_", "avgMem_", "avgCpu_", "avgFps_"};
            String info = "\0\u001f\0\0\u0001\u00cc\u001f\u0001\u0003\0\u0001\u0002\u0002\u0002\u0003\u0002\u0005\u0002\u0006\u0002\u0007\u0208\u0014\u0002\u0015\u0002\u0016\u0002\u0017\u0208\u0018\u0208\u0019\u0208\u001e\u0208\u001f\u0208 \u0004!\u0004\"\u0004#\u0002(\u0208)\u02082\u00073\u0004e\u021af\tg\u001bh\u001bi2\u00c9\u0002\u00ca\u0002\u00cb\u0004\u00cc\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<TVKStatsPlaySection.PBPlaySection> parser = PARSER;
            if (parser == null) {
               synchronized(TVKStatsPlaySection.PBPlaySection.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return (byte)1;
         case SET_MEMOIZED_IS_INITIALIZED:
            return null;
         default:
            throw new UnsupportedOperationException();
         }
      }

      static {
         GeneratedMessageLite.registerDefaultInstance(TVKStatsPlaySection.PBPlaySection.class, DEFAULT_INSTANCE);
      }

      public static final class Builder extends GeneratedMessageLite.Builder<TVKStatsPlaySection.PBPlaySection, TVKStatsPlaySection.PBPlaySection.Builder> implements TVKStatsPlaySection.PBPlaySectionOrBuilder {
         private Builder() {
            super(TVKStatsPlaySection.PBPlaySection.DEFAULT_INSTANCE);
         }

         public long getPlayStart() {
            return this.instance.getPlayStart();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayStart(long value) {
            this.copyOnWrite();
            this.instance.setPlayStart(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayStart() {
            this.copyOnWrite();
            this.instance.clearPlayStart();
            return this;
         }

         public long getPlayEnd() {
            return this.instance.getPlayEnd();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayEnd(long value) {
            this.copyOnWrite();
            this.instance.setPlayEnd(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayEnd() {
            this.copyOnWrite();
            this.instance.clearPlayEnd();
            return this;
         }

         public long getPlayDuration() {
            return this.instance.getPlayDuration();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayDuration(long value) {
            this.copyOnWrite();
            this.instance.setPlayDuration(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayDuration() {
            this.copyOnWrite();
            this.instance.clearPlayDuration();
            return this;
         }

         public long getLoadStart() {
            return this.instance.getLoadStart();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setLoadStart(long value) {
            this.copyOnWrite();
            this.instance.setLoadStart(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearLoadStart() {
            this.copyOnWrite();
            this.instance.clearLoadStart();
            return this;
         }

         public long getLoadEnd() {
            return this.instance.getLoadEnd();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setLoadEnd(long value) {
            this.copyOnWrite();
            this.instance.setLoadEnd(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearLoadEnd() {
            this.copyOnWrite();
            this.instance.clearLoadEnd();
            return this;
         }

         public String getPlayerType() {
            return this.instance.getPlayerType();
         }

         public ByteString getPlayerTypeBytes() {
            return this.instance.getPlayerTypeBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayerType(String value) {
            this.copyOnWrite();
            this.instance.setPlayerType(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayerType() {
            this.copyOnWrite();
            this.instance.clearPlayerType();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayerTypeBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setPlayerTypeBytes(value);
            return this;
         }

         public long getCgiStart() {
            return this.instance.getCgiStart();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiStart(long value) {
            this.copyOnWrite();
            this.instance.setCgiStart(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearCgiStart() {
            this.copyOnWrite();
            this.instance.clearCgiStart();
            return this;
         }

         public long getCgiEnd() {
            return this.instance.getCgiEnd();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiEnd(long value) {
            this.copyOnWrite();
            this.instance.setCgiEnd(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearCgiEnd() {
            this.copyOnWrite();
            this.instance.clearCgiEnd();
            return this;
         }

         public long getCgiDuration() {
            return this.instance.getCgiDuration();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiDuration(long value) {
            this.copyOnWrite();
            this.instance.setCgiDuration(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearCgiDuration() {
            this.copyOnWrite();
            this.instance.clearCgiDuration();
            return this;
         }

         public String getCgiUrl() {
            return this.instance.getCgiUrl();
         }

         public ByteString getCgiUrlBytes() {
            return this.instance.getCgiUrlBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiUrl(String value) {
            this.copyOnWrite();
            this.instance.setCgiUrl(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearCgiUrl() {
            this.copyOnWrite();
            this.instance.clearCgiUrl();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiUrlBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setCgiUrlBytes(value);
            return this;
         }

         public String getCgiClientIp() {
            return this.instance.getCgiClientIp();
         }

         public ByteString getCgiClientIpBytes() {
            return this.instance.getCgiClientIpBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiClientIp(String value) {
            this.copyOnWrite();
            this.instance.setCgiClientIp(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearCgiClientIp() {
            this.copyOnWrite();
            this.instance.clearCgiClientIp();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiClientIpBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setCgiClientIpBytes(value);
            return this;
         }

         public String getCgiServerIp() {
            return this.instance.getCgiServerIp();
         }

         public ByteString getCgiServerIpBytes() {
            return this.instance.getCgiServerIpBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiServerIp(String value) {
            this.copyOnWrite();
            this.instance.setCgiServerIp(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearCgiServerIp() {
            this.copyOnWrite();
            this.instance.clearCgiServerIp();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setCgiServerIpBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setCgiServerIpBytes(value);
            return this;
         }

         public String getPlayUrl() {
            return this.instance.getPlayUrl();
         }

         public ByteString getPlayUrlBytes() {
            return this.instance.getPlayUrlBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayUrl(String value) {
            this.copyOnWrite();
            this.instance.setPlayUrl(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayUrl() {
            this.copyOnWrite();
            this.instance.clearPlayUrl();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayUrlBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setPlayUrlBytes(value);
            return this;
         }

         public String getPlayDef() {
            return this.instance.getPlayDef();
         }

         public ByteString getPlayDefBytes() {
            return this.instance.getPlayDefBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayDef(String value) {
            this.copyOnWrite();
            this.instance.setPlayDef(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayDef() {
            this.copyOnWrite();
            this.instance.clearPlayDef();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayDefBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setPlayDefBytes(value);
            return this;
         }

         public int getFmtId() {
            return this.instance.getFmtId();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setFmtId(int value) {
            this.copyOnWrite();
            this.instance.setFmtId(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearFmtId() {
            this.copyOnWrite();
            this.instance.clearFmtId();
            return this;
         }

         public int getVideoWidth() {
            return this.instance.getVideoWidth();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setVideoWidth(int value) {
            this.copyOnWrite();
            this.instance.setVideoWidth(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearVideoWidth() {
            this.copyOnWrite();
            this.instance.clearVideoWidth();
            return this;
         }

         public int getVideoHeight() {
            return this.instance.getVideoHeight();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setVideoHeight(int value) {
            this.copyOnWrite();
            this.instance.setVideoHeight(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearVideoHeight() {
            this.copyOnWrite();
            this.instance.clearVideoHeight();
            return this;
         }

         public long getByterate() {
            return this.instance.getByterate();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setByterate(long value) {
            this.copyOnWrite();
            this.instance.setByterate(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearByterate() {
            this.copyOnWrite();
            this.instance.clearByterate();
            return this;
         }

         public String getPlayClientIp() {
            return this.instance.getPlayClientIp();
         }

         public ByteString getPlayClientIpBytes() {
            return this.instance.getPlayClientIpBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayClientIp(String value) {
            this.copyOnWrite();
            this.instance.setPlayClientIp(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayClientIp() {
            this.copyOnWrite();
            this.instance.clearPlayClientIp();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayClientIpBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setPlayClientIpBytes(value);
            return this;
         }

         public String getPlayCdnIp() {
            return this.instance.getPlayCdnIp();
         }

         public ByteString getPlayCdnIpBytes() {
            return this.instance.getPlayCdnIpBytes();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayCdnIp(String value) {
            this.copyOnWrite();
            this.instance.setPlayCdnIp(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPlayCdnIp() {
            this.copyOnWrite();
            this.instance.clearPlayCdnIp();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPlayCdnIpBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.setPlayCdnIpBytes(value);
            return this;
         }

         public boolean getIsProjection() {
            return this.instance.getIsProjection();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setIsProjection(boolean value) {
            this.copyOnWrite();
            this.instance.setIsProjection(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearIsProjection() {
            this.copyOnWrite();
            this.instance.clearIsProjection();
            return this;
         }

         public int getNetStatus() {
            return this.instance.getNetStatus();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setNetStatus(int value) {
            this.copyOnWrite();
            this.instance.setNetStatus(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearNetStatus() {
            this.copyOnWrite();
            this.instance.clearNetStatus();
            return this;
         }

         public List<String> getPerfRecordsList() {
            return Collections.unmodifiableList(this.instance.getPerfRecordsList());
         }

         public int getPerfRecordsCount() {
            return this.instance.getPerfRecordsCount();
         }

         public String getPerfRecords(int index) {
            return this.instance.getPerfRecords(index);
         }

         public ByteString getPerfRecordsBytes(int index) {
            return this.instance.getPerfRecordsBytes(index);
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setPerfRecords(int index, String value) {
            this.copyOnWrite();
            this.instance.setPerfRecords(index, value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addPerfRecords(String value) {
            this.copyOnWrite();
            this.instance.addPerfRecords(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addAllPerfRecords(Iterable<String> values) {
            this.copyOnWrite();
            this.instance.addAllPerfRecords(values);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearPerfRecords() {
            this.copyOnWrite();
            this.instance.clearPerfRecords();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addPerfRecordsBytes(ByteString value) {
            this.copyOnWrite();
            this.instance.addPerfRecordsBytes(value);
            return this;
         }

         public boolean hasErrorRecord() {
            return this.instance.hasErrorRecord();
         }

         public TVKStatsErrorRecord.PBErrorRecord getErrorRecord() {
            return this.instance.getErrorRecord();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setErrorRecord(TVKStatsErrorRecord.PBErrorRecord value) {
            this.copyOnWrite();
            this.instance.setErrorRecord(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setErrorRecord(TVKStatsErrorRecord.PBErrorRecord.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.setErrorRecord(builderForValue.build());
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder mergeErrorRecord(TVKStatsErrorRecord.PBErrorRecord value) {
            this.copyOnWrite();
            this.instance.mergeErrorRecord(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearErrorRecord() {
            this.copyOnWrite();
            this.instance.clearErrorRecord();
            return this;
         }

         public List<TVKStatsAbnormalRecord.PBAbnormalRecord> getBufferRecordsList() {
            return Collections.unmodifiableList(this.instance.getBufferRecordsList());
         }

         public int getBufferRecordsCount() {
            return this.instance.getBufferRecordsCount();
         }

         public TVKStatsAbnormalRecord.PBAbnormalRecord getBufferRecords(int index) {
            return this.instance.getBufferRecords(index);
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setBufferRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
            this.copyOnWrite();
            this.instance.setBufferRecords(index, value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setBufferRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.setBufferRecords(index, builderForValue.build());
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addBufferRecords(TVKStatsAbnormalRecord.PBAbnormalRecord value) {
            this.copyOnWrite();
            this.instance.addBufferRecords(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addBufferRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
            this.copyOnWrite();
            this.instance.addBufferRecords(index, value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addBufferRecords(TVKStatsAbnormalRecord.PBAbnormalRecord.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.addBufferRecords(builderForValue.build());
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addBufferRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.addBufferRecords(index, builderForValue.build());
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addAllBufferRecords(Iterable<? extends TVKStatsAbnormalRecord.PBAbnormalRecord> values) {
            this.copyOnWrite();
            this.instance.addAllBufferRecords(values);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearBufferRecords() {
            this.copyOnWrite();
            this.instance.clearBufferRecords();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder removeBufferRecords(int index) {
            this.copyOnWrite();
            this.instance.removeBufferRecords(index);
            return this;
         }

         public List<TVKStatsAbnormalRecord.PBAbnormalRecord> getSpeedRecordsList() {
            return Collections.unmodifiableList(this.instance.getSpeedRecordsList());
         }

         public int getSpeedRecordsCount() {
            return this.instance.getSpeedRecordsCount();
         }

         public TVKStatsAbnormalRecord.PBAbnormalRecord getSpeedRecords(int index) {
            return this.instance.getSpeedRecords(index);
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setSpeedRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
            this.copyOnWrite();
            this.instance.setSpeedRecords(index, value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setSpeedRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.setSpeedRecords(index, builderForValue.build());
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addSpeedRecords(TVKStatsAbnormalRecord.PBAbnormalRecord value) {
            this.copyOnWrite();
            this.instance.addSpeedRecords(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addSpeedRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord value) {
            this.copyOnWrite();
            this.instance.addSpeedRecords(index, value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addSpeedRecords(TVKStatsAbnormalRecord.PBAbnormalRecord.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.addSpeedRecords(builderForValue.build());
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addSpeedRecords(int index, TVKStatsAbnormalRecord.PBAbnormalRecord.Builder builderForValue) {
            this.copyOnWrite();
            this.instance.addSpeedRecords(index, builderForValue.build());
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder addAllSpeedRecords(Iterable<? extends TVKStatsAbnormalRecord.PBAbnormalRecord> values) {
            this.copyOnWrite();
            this.instance.addAllSpeedRecords(values);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearSpeedRecords() {
            this.copyOnWrite();
            this.instance.clearSpeedRecords();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder removeSpeedRecords(int index) {
            this.copyOnWrite();
            this.instance.removeSpeedRecords(index);
            return this;
         }

         public int getAbnormalRecordsCount() {
            return this.instance.getAbnormalRecordsMap().size();
         }

         public boolean containsAbnormalRecords(String key) {
            key.getClass();
            return this.instance.getAbnormalRecordsMap().containsKey(key);
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearAbnormalRecords() {
            this.copyOnWrite();
            this.instance.getMutableAbnormalRecordsMap().clear();
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder removeAbnormalRecords(String key) {
            key.getClass();
            this.copyOnWrite();
            this.instance.getMutableAbnormalRecordsMap().remove(key);
            return this;
         }

         @Deprecated
         public Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> getAbnormalRecords() {
            return this.getAbnormalRecordsMap();
         }

         public Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> getAbnormalRecordsMap() {
            return Collections.unmodifiableMap(this.instance.getAbnormalRecordsMap());
         }

         public TVKStatsAbnormalRecord.PBAbnormalRecordList getAbnormalRecordsOrDefault(String key, TVKStatsAbnormalRecord.PBAbnormalRecordList defaultValue) {
            key.getClass();
            Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> map = this.instance.getAbnormalRecordsMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
         }

         public TVKStatsAbnormalRecord.PBAbnormalRecordList getAbnormalRecordsOrThrow(String key) {
            key.getClass();
            Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> map = this.instance.getAbnormalRecordsMap();
            if (map.containsKey(key)) {
               return map.get(key);
            } else {
               throw new IllegalArgumentException();
            }
         }

         public TVKStatsPlaySection.PBPlaySection.Builder putAbnormalRecords(String key, TVKStatsAbnormalRecord.PBAbnormalRecordList value) {
            key.getClass();
            value.getClass();
            this.copyOnWrite();
            this.instance.getMutableAbnormalRecordsMap().put(key, value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder putAllAbnormalRecords(Map<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> values) {
            this.copyOnWrite();
            this.instance.getMutableAbnormalRecordsMap().putAll(values);
            return this;
         }

         public long getAvgSpeed() {
            return this.instance.getAvgSpeed();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setAvgSpeed(long value) {
            this.copyOnWrite();
            this.instance.setAvgSpeed(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearAvgSpeed() {
            this.copyOnWrite();
            this.instance.clearAvgSpeed();
            return this;
         }

         public long getAvgMem() {
            return this.instance.getAvgMem();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setAvgMem(long value) {
            this.copyOnWrite();
            this.instance.setAvgMem(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearAvgMem() {
            this.copyOnWrite();
            this.instance.clearAvgMem();
            return this;
         }

         public int getAvgCpu() {
            return this.instance.getAvgCpu();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setAvgCpu(int value) {
            this.copyOnWrite();
            this.instance.setAvgCpu(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearAvgCpu() {
            this.copyOnWrite();
            this.instance.clearAvgCpu();
            return this;
         }

         public int getAvgFps() {
            return this.instance.getAvgFps();
         }

         public TVKStatsPlaySection.PBPlaySection.Builder setAvgFps(int value) {
            this.copyOnWrite();
            this.instance.setAvgFps(value);
            return this;
         }

         public TVKStatsPlaySection.PBPlaySection.Builder clearAvgFps() {
            this.copyOnWrite();
            this.instance.clearAvgFps();
            return this;
         }
      }

      private static final class AbnormalRecordsDefaultEntryHolder {
         static final MapEntryLite<String, TVKStatsAbnormalRecord.PBAbnormalRecordList> defaultEntry;

         static {
            defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, TVKStatsAbnormalRecord.PBAbnormalRecordList.getDefaultInstance());
         }
      }
   }
}
