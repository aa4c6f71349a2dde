package com.tencent.qqlive.projection.mirror.bean;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.utils.AACUtil;

import java.util.Arrays;

/**
 * Parsed ADTS header of one AAC frame. A header that is not exactly 7 or 9 bytes is replaced by an
 * empty array before parsing.
 */
@Keep
public class AdtsHead {
    private static final String TAG = "ADTSHead";
    public static final int HEAD_LEN_7 = 7;
    public static final int HEAD_LEN_9 = 9;

    private byte[] head = new byte[0];

    private int syncWord;
    private int id;
    private int layer;
    private int protectionAbsent;//1无crc，0有crc，即AAC数据流原始标准
    private int profileLevel;
    private int samplingFrequencyIndex;
    private int samplingRate;
    private int privateBit;
    private int channelConfiguration;

    private int originCopy;//字段不用
    private int home;//字段不用

    private int copyRightIdentificationBit;//字段不用
    private int copyRightIdentificationStart;//字段不用
    private int frameLength;//包含ADTS header和aac_raw_block()包含有的字节数，没有crc校验的ADTS header长度为7字节，有CRC的为9字节
    private int dataLen;

    private int bufferFullness;//0x7FF 说明headoer不变，码率可变
    private int numberOfRawDataBlocksInFrame;// 表示ADTS帧中有number_of_raw_data_blocks_in_frame + 1个AAC原始帧。
    // 所以说number_of_raw_data_blocks_in_frame == 0 表示说ADTS帧中有一个AAC数据块并不是说没有。(一个AAC原始帧包含一段时间内1024个采样及相关数据)

    private short crc;

    private int profile;
    /**
     * defaultAudioSpecificConfig(int objectType, int samplingFreqInd, int channelConfig)
     */
    private byte[] csd0 = new byte[0];

    public AdtsHead() {
    }

    public AdtsHead(byte[] adtsHeadBytes) {
        updateHead(adtsHeadBytes);
    }

    public int getBufferFullness() {
        return bufferFullness;
    }

    public int getChannelConfiguration() {
        return channelConfiguration;
    }

    public int getCopyRightIdentificationBit() {
        return copyRightIdentificationBit;
    }

    public int getCopyRightIdentificationStart() {
        return copyRightIdentificationStart;
    }

    public short getCrc() {
        return crc;
    }

    public byte[] getCsd0() {
        return csd0;
    }

    public int getDataLen() {
        return dataLen;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public byte[] getHead() {
        return head;
    }

    public int getHome() {
        return home;
    }

    public int getId() {
        return id;
    }

    public int getLayer() {
        return layer;
    }

    public int getNumberOfRawDataBlocksInFrame() {
        return numberOfRawDataBlocksInFrame;
    }

    public int getOriginCopy() {
        return originCopy;
    }

    public int getPrivateBit() {
        return privateBit;
    }

    public int getProfile() {
        return profile;
    }

    public int getProfileLevel() {
        return profileLevel;
    }

    public int getProtectionAbsent() {
        return protectionAbsent;
    }

    public int getSamplingFrequencyIndex() {
        return samplingFrequencyIndex;
    }

    public int getSamplingRate() {
        return samplingRate;
    }

    public int getSyncWord() {
        return syncWord;
    }

    @Override
    public String toString() {
        return "AdtsHead{" +
                "head=" + Arrays.toString(head) +
                ", syncWord=" + syncWord +
                ", id=" + id +
                ", layer=" + layer +
                ", protectionAbsent=" + protectionAbsent +
                ", profile=" + profile +
                ", profileLevel=" + profileLevel +
                ", samplingFrequencyIndex=" + samplingFrequencyIndex +
                ", samplingRate=" + samplingRate +
                ", privateBit=" + privateBit +
                ", channelConfiguration=" + channelConfiguration +
                ", originCopy=" + originCopy +
                ", home=" + home +
                ", copyRightIdentificationBit=" + copyRightIdentificationBit +
                ", copyRightIdentificationStart=" + copyRightIdentificationStart +
                ", frameLength=" + frameLength +
                ", dataLen=" + dataLen +
                ", bufferFullness=" + bufferFullness +
                ", numberOfRawDataBlocksInFrame=" + numberOfRawDataBlocksInFrame +
                ", crc=" + crc +
                ", csd0=" + Arrays.toString(csd0) +
                '}';
    }

    /**
     * The array is kept, not copied, so later writes by the caller change getHead(). Every field
     * is re-derived on each call.
     */
    public void updateHead(byte[] adtsHead) {
        if (adtsHead.length == HEAD_LEN_7) {
            head = adtsHead;
        } else if (adtsHead.length == HEAD_LEN_9) {
            head = adtsHead;
        } else {
            ICLog.e(TAG, "head.length not 7 or 9");
            head = new byte[0];
        }
        //0xFFF【12】
        syncWord = AACUtil.getSyncWord(head);
        //MPEG Version: 0 for MPEG-4, 1 for MPEG-2【1】
        id = AACUtil.getId(head);
        //Layer: always 0【2】
        layer = AACUtil.getLayer(head);
        //Protection absent, Warning, set to 1 if there is no CRC and 0 if there is CRC【1】
        protectionAbsent = AACUtil.getProtection(head);
        //Profile【2】
        profile = AACUtil.getProfile(head);
        // The ADTS profile field is the object type minus 1, so AAC-LC gives profile 1 and
        // profileLevel 2, which is the value passed to the codec config.
        profileLevel = profile + 1;
        //Sampling Frequency Index【4】
        samplingFrequencyIndex = AACUtil.getSamplingFrequencyIndex(head);
        samplingRate = AACUtil.samplingIndexToSampling(samplingFrequencyIndex);
        //Private Bit【1】
        privateBit = AACUtil.getPrivateBit(head);
        //Channel Configuration【3】
        channelConfiguration = AACUtil.getChannelConfig(head);
        //Originality, if set to 1 then the audio is not the original, otherwise, the audio is original【1】
        originCopy = AACUtil.getOriginalCopy(head);
        //Home: Emphasis, only used when receiving the stream【1】
        home = AACUtil.getHome(head);

        //Copyright Identification Bit: the next bit of a centrally registered copyright identifier【1】
        copyRightIdentificationBit = AACUtil.getCopyRightIdentificationBit(head);
        //Copyright Identification Start: signals that this frame's Copyright Identification Bit is the start of the Copyright Identification【1】
        copyRightIdentificationStart = AACUtil.getCopyRightIdentificationStart(head);
        //Frame Length: this value must include 7 or 9 bytes of header length: FrameLength = (ProtectionAbsent == 1 ? 7 : 9) + size(AACFrame)【13】
        frameLength = AACUtil.getFrameLength(head);
        // Payload size after the header: frameLength 371 with protectionAbsent 1 gives 371 - 7 =
        // 364. The header length comes from the flag, not from the array length, so the two can
        // disagree.
        dataLen = frameLength - (protectionAbsent == 1 ? HEAD_LEN_7 : HEAD_LEN_9);
        //Buffer fullness【11】
        bufferFullness = AACUtil.getBufferFullness(head);
        //Number of AAC frames (RDBs) in ADTS frame minus 1, for maximum compatibility always use 1 AAC frame per ADTS frame【2】
        numberOfRawDataBlocksInFrame = AACUtil.getNumberOfRawDataBlocksInFrame(head);
        // Reads the CRC only when the 9-byte form was passed; otherwise it is zeroed so no value
        // is left from an earlier call.
        if (adtsHead.length == HEAD_LEN_9) {
            crc = AACUtil.getCrc(adtsHead);
        } else {
            crc = 0;
        }
        // Built from profileLevel, not profile, so it must run after line 488.
        csd0 = AACUtil.getCSD0(profileLevel, samplingFrequencyIndex, channelConfiguration);
    }
}
