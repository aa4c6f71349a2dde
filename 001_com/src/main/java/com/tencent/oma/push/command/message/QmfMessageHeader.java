/*
 * Fixed layout of the protocol header, written with sink() and read with of() in the same field
 * order. setWithConfig() fills the per-device fields from CommandConfig; cmd, seq and len are set
 * by each message. With no enc token and no reserve data the header is 89 bytes.
 */
package com.tencent.oma.push.command.message;

import com.tencent.oma.push.command.CommandConfig;
import com.tencent.oma.push.util.Objects;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class QmfMessageHeader {

    public static final int MAGIC_NUMBER = 0x13;
    public static final int VERSION_NUMBER = 0x01;
    /**
     * The sum of sink()'s fields with no enc token or reserve: 1+4+2+2+2+2+8+4+4+8+32+1+10+1+2+2+4
     * = 89.
     */
    public static final int HEADER_LENGTH = 89;
    public static final int EOF_MARK = 0x03;

    private byte magic = MAGIC_NUMBER;
    private int len;
    private short version = VERSION_NUMBER;
    private short cmd;
    private short businessCmd = 0;
    private short retVal = 0;
    private long seq = 0;
    private int flag = 0;
    private int appid;
    private long uin;
    /**
     * Always 32 bytes on the wire; setWithConfig() and of() both allocate exactly that size.
     */
    private byte[] guid;
    private byte platform = 0;
    /**
     * Always 10 bytes on the wire, for the same reason.
     */
    private byte[] appVer;
    private byte enc = 0;
    /**
     * Zero by default, so sink() writes only the 2-byte length and no token bytes; reserveLen
     * works the same way.
     */
    private int encTokenLen = 0;
    private byte[] encToken;
    private int reserveLen = 0;
    private byte[] reserve;
    private int compactedLen = 0;

    public byte getMagic() {
        return magic;
    }

    public int getLen() {
        return len;
    }

    public short getVersion() {
        return version;
    }

    public short getCmd() {
        return cmd;
    }

    public short getBusinessCmd() {
        return businessCmd;
    }

    public short getRetVal() {
        return retVal;
    }

    public long getSeq() {
        return seq;
    }

    public int getFlag() {
        return flag;
    }

    public int getAppid() {
        return appid;
    }

    public long getUin() {
        return uin;
    }

    public byte[] getGuid() {
        return guid;
    }

    public byte getPlatform() {
        return platform;
    }

    public byte[] getAppVer() {
        return appVer;
    }

    public byte getEnc() {
        return enc;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public void setGuid(byte[] guid) {
        this.guid = guid;
    }

    public void setPlatform(byte platform) {
        this.platform = platform;
    }

    public void setAppVer(byte[] appVer) {
        this.appVer = appVer;
    }

    /**
     * The bid must parse as an int; otherwise Integer.valueOf throws NumberFormatException.
     */
    public static void setWithConfig(QmfMessageHeader header){
        header.appid = Integer.valueOf(CommandConfig.getBid());
        // uin is parsed as a long, so a configured value outside the long range throws
        // NumberFormatException.
        header.uin = Long.valueOf(CommandConfig.getUin());
        byte[] guid_source = CommandConfig.getDeviceId().getBytes(Charset.forName("UTF-8"));
        header.guid = new byte[32];
        // Truncates or zero-pads to 32 bytes: a 40-byte device id keeps its first 32 bytes, and a
        // 16-byte one leaves bytes 16 to 31 as zero.
        int end = Math.min(guid_source.length,header.guid.length);
        System.arraycopy(guid_source,0,header.guid,0,end);
        //将应用的版本信息写入协议
        byte[] app_version_source = CommandConfig.getAppVer().getBytes(Charset.forName("UTF-8"));
        header.appVer = new byte[10];
        // The same copy rule applies to the version: at most 10 bytes, and the rest stay zero.
        end = Math.min(app_version_source.length,header.appVer.length);
        System.arraycopy(app_version_source,0,header.appVer,0,end);
    }

    /**
     * DataOutputStream writes big-endian. guid and appVer must already be set (setWithConfig()
     * does this), or write() gets null.
     */
    public void sink(DataOutputStream os) throws IOException {
        os.writeByte(magic);
        os.writeInt(len);
        os.writeShort(version);
        os.writeShort(cmd);
        os.writeShort(businessCmd);
        os.writeShort(retVal);
        os.writeLong(seq);
        os.writeInt(flag);
        os.writeInt(appid);
        os.writeLong(uin);
        os.write(guid);
        os.writeByte(platform);
        os.write(appVer);
        os.writeByte(enc);
        // Each length is written as an unsigned 16-bit value, and its bytes follow only when it is
        // non-zero.
        os.writeShort(encTokenLen & 0xFFFF);
        if ((encTokenLen & 0xFFFF) > 0)
            os.write(encToken);
        os.writeShort(reserveLen & 0xFFFF);
        if ((reserveLen & 0xFFFF) > 0)
            os.write(reserve);
        os.writeInt(compactedLen);
    }

    /**
     * Reads the fields in sink()'s order; this matches only when the buffer is big-endian,
     * ByteBuffer's default. A buffer that is too short throws BufferUnderflowException.
     */
    public static QmfMessageHeader of(ByteBuffer byteBuffer){
        QmfMessageHeader header = new QmfMessageHeader();
        header.magic = byteBuffer.get();
        header.len = byteBuffer.getInt();
        header.version = byteBuffer.getShort();
        header.cmd = byteBuffer.getShort();
        header.businessCmd = byteBuffer.getShort();
        header.retVal = byteBuffer.getShort();
        header.seq = byteBuffer.getLong();
        header.flag = byteBuffer.getInt();
        header.appid = byteBuffer.getInt();
        header.uin = byteBuffer.getLong();
        header.guid = new byte[32];
        byteBuffer.get(header.guid);
        header.platform = byteBuffer.get();
        header.appVer = new byte[10];
        byteBuffer.get(header.appVer);
        header.enc = byteBuffer.get();
        // getShort() is signed, so only lengths from 1 to 32767 pass the > 0 check and make the
        // token bytes get read.
        header.encTokenLen = byteBuffer.getShort();
        if ((header.encTokenLen) > 0){
            header.encToken = new byte[header.encTokenLen];
            byteBuffer.get(header.encToken);
        }
        header.reserveLen = byteBuffer.getShort();
        if ((header.reserveLen) > 0){
            header.reserve = new byte[header.reserveLen];
            byteBuffer.get(header.reserve);
        }
        header.compactedLen = byteBuffer.getInt();
        return header;
    }

    @Override
    public String toString() {
        Objects.ToStringHelper toStringHelper = Objects.toStringHelper(this);
        toStringHelper.add("magic",magic);
        toStringHelper.add("len",len);
        toStringHelper.add("version",version);
        toStringHelper.add("cmd",cmd);
        toStringHelper.add("bussinesscmd",businessCmd);
        toStringHelper.add("retval",retVal);
        toStringHelper.add("seq",seq);
        toStringHelper.add("flag",flag);
        toStringHelper.add("appid",appid);
        toStringHelper.add("uin",uin);
        // new String() decodes with the platform default charset, so the zero padding shows up as
        // NUL characters.
        toStringHelper.add("guid",new String(guid));
        toStringHelper.add("platform",platform);
        toStringHelper.add("appver",new String(appVer));
        toStringHelper.add("env",enc);
        toStringHelper.add("encTokenLen",encTokenLen);
        toStringHelper.add("reserveLen",reserveLen);
        toStringHelper.add("compactedLen",compactedLen);
        return toStringHelper.toString();
    }
}
