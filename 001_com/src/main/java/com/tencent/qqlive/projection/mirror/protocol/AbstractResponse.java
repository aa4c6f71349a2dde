/*
 * Parses and builds response-style header blocks: a status line of protocol/version, numeric code
 * and reason text, then CRLF-ended "Key: value" lines and a closing blank line. The constructors
 * create a response for a protocol name, parse raw header bytes, or copy another response with its
 * headers and body. Until it is changed, the status stays 200 with the reason OK.
 */
package com.tencent.qqlive.projection.mirror.protocol;

import com.lanvenex.icbase.log.ICLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractResponse extends AbstractProtocol {

    /**
     * Example: "RTSP/1.0 200 OK\r\n" gives protocol RTSP, version 1.0, code 200 and reason OK; the
     * reason needs at least two characters, the first a word character.
     */
    private static final Pattern PATTERN_FIRST_LINE = Pattern
            .compile("^(\\w+)/(.+)\\s+(\\d+)\\s+(\\w.+)\r\n");
    private static final Pattern PATTERN_HEAD = Pattern
            .compile("^([\\w-]+):[ \\t]*(.+)\r\n", Pattern.MULTILINE);

    private final String mProtocol;
    private String mVersion = "";
    private int mStatusCode = 200;
    private String mDescribe = "OK";

    public AbstractResponse(String mProtocol) {
        this.mProtocol = mProtocol;
    }

    /**
     * Unlike AbstractRequest there is no empty-input check; empty bytes simply fail the
     * status-line match.
     */
    public AbstractResponse(byte[] head) {
        String headStr;
        try {
            headStr = new String(head, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            headStr = new String(head);
        }

        Matcher matcher = PATTERN_FIRST_LINE.matcher(headStr);
        if (matcher.find()) {
            mProtocol = matcher.group(1);
            mVersion = matcher.group(2);
            // The group holds only digits, but a value too large for int makes parseInt throw
            // NumberFormatException.
            mStatusCode = Integer.parseInt(matcher.group(3));
            mDescribe = matcher.group(4);
        } else {
            ICLog.e("AbstractResponse", "request first line error");
            // When the status line does not match, the code and reason keep 200 and OK, and the
            // headers are still read.
            mProtocol = "";
        }

        matcher = PATTERN_HEAD.matcher(headStr);
        while (matcher.find()) {
            mHeader.put(matcher.group(1), matcher.group(2));
        }
    }

    public AbstractResponse(AbstractResponse response) {
        this.mProtocol = response.mProtocol;
        this.mStatusCode = response.mStatusCode;
        this.mVersion = response.mVersion;
        this.mDescribe = response.mDescribe;
        for (Map.Entry<String, String> entry : response.mHeader.entrySet()) {
            mHeader.put(entry.getKey(), entry.getValue());
        }

        setContentStrInner(response.getContentStr());
        setContentInner(response.getContent());
    }

    public String getDescribe() {
        return mDescribe;
    }

    @Override
    public String getHeadStr() {
        // The buffer is cleared first because the same instance is refilled on each call.
        mSBHead.delete(0, mSBHead.length());
        mSBHead.append(getProtocol()).append("/").append(getVersion())
                .append(" ").append(getStatusCode()).append(" ").append(getDescribe()).append("\r\n");
        for (Map.Entry<String, String> entry : mHeader.entrySet()) {
            mSBHead.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        mSBHead.append("\r\n");
        return mSBHead.toString();
    }

    public String getProtocol() {
        return mProtocol;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setDescribe(String describe) {
        mDescribe = describe;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
