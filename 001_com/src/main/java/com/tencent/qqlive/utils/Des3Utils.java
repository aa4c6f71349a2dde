/*
 * Static helpers that turn a raw input stream into a readable one, either passing the bytes
 * through or decrypting them with a native routine. The public decrypt(InputStream, Integer) entry
 * point selects the mode from its type argument: 0 returns the stream untouched, 2 always strips a
 * 20-byte header and decrypts, and any other value decrypts only when the header carries the
 * "10KTCFG" marker. Every mode that decrypts first buffers the whole stream into memory, then
 * calls the private byte-level decrypt. That method loads the native library and unwraps a 16-byte
 * length prefix from the result.
 */
package com.tencent.qqlive.utils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.VMCompat;
import com.lanvenex.video.util.value.ValueCastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Des3Utils
{
    private static InputStream byteToInputStream(byte[] data)
        throws Exception
    {
        return new ByteArrayInputStream(data);
    }

    /**
     * Reads the whole stream, so the caller's stream is consumed even when the data turns out to
     * be plain. Empty input yields null rather than an empty stream.
     */
    private static InputStream checkCrypt(InputStream in)
        throws Exception
    {
        byte b[] = inputStreamToByte(in);
        if(b == null || b.length <= 0)
            return null;
        // encrypted data carries a 20-byte header that starts with "10KTCFG"
        if(b.length >= 20 && "10KTCFG".equals((new String(b, 0, 7)).trim()))
        {
            TVCommonLog.i("Des3Utils", "need decrypt");
            // Example: a 120-byte input with the marker leaves 100 bytes after the header for the
            // native decrypt.
            int len = b.length - 20;
            byte bChild[] = new byte[len];
            System.arraycopy(b, 20, bChild, 0, len);
            b = decrypt(bChild);
            if(b != null)
                return byteToInputStream(b);
        } else
        {
            return byteToInputStream(b);
        }
        return null;
    }

    /**
     * Returns null on a 64-bit runtime, on null input, when the native call returns null or fewer
     * than 16 bytes, or when the length prefix exceeds the remaining bytes.
     */
    private static byte[] decrypt(byte[] strIn)
    {
        byte bb[]=null;
        if(strIn == null)
            return null;
        if(VMCompat.isRunning64Bit())
        {
            TVCommonLog.w("Des3Utils", "this is 64 bit,des not supported");
            return null;
        }
        // The native decrypt method cannot be called until its library is loaded, so the load
        // happens here on every call.
        loadDesJniLib();
        byte[] bRet = decrypt(strIn, "DES_KEY_PLACEHOLDER");
        // the first 16 bytes of the decrypted data hold the payload length
        if(bRet != null && bRet.length >= 16) {
            // Example: with 116 decrypted bytes and a prefix that parses to 100, bytes 16 to 115
            // are returned.
            int llength = ValueCastUtil.parseInt(new String(bRet, 0, 16));
            if(llength > bRet.length - 16) {
                return null;
            }
            bb = new byte[llength];
            System.arraycopy(bRet, 16, bb, 0, llength);
        }
        return bb;
    }

    /**
     * Copies in 1024-byte chunks until end of stream. The stream is left open for the caller to
     * close.
     */
    private static byte[] inputStreamToByte(InputStream in)
        throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte data[] = new byte[1024];
        int count;
        while((count = in.read(data, 0, 1024)) != -1)
            bos.write(data, 0, count);
        return bos.toByteArray();
    }

    private static void loadDesJniLib()
    {
        System.loadLibrary("DES");
    }

    /**
     * A null type argument cannot be unboxed, so callers must always pass a value.
     */
    public static InputStream decrypt(InputStream inputStream, Integer type)
        throws Exception
    {
        if(inputStream == null)
        {
            TVCommonLog.i("Des3Utils", "context.ini null");
            return null;
        }
        if(type.intValue() == 0)
        {
            return inputStream;
        } else
        {
            if(2 == type.intValue())
            {
                return decrypt(inputStream);
            } else
            {
                return checkCrypt(inputStream);
            }
        }
    }

    /**
     * Unlike checkCrypt, this path skips the first 20 bytes without checking the marker. Input
     * shorter than 20 bytes yields null.
     */
    private static InputStream decrypt(InputStream in)
        throws Exception
    {
        if(in == null)
            return null;
        byte b[] = inputStreamToByte(in);
        if(b != null && b.length >= 20)
        {
            int len = b.length - 20;
            byte bChild[] = new byte[len];
            System.arraycopy(b, 20, bChild, 0, len);
            b = decrypt(bChild);
            if(b != null)
                return byteToInputStream(b);
        }
        return null;
    }

    private static synchronized native byte[] decrypt(byte abyte0[], String s);

    private static native byte[] encrypt(byte abyte0[], String s);

}
