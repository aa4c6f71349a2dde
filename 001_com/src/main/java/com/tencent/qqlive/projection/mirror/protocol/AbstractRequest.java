/*
 * Parses and builds request-style header blocks: a first line of method, URL and protocol/version,
 * then "Key: value" lines, each ended by CRLF, and a closing blank line. One constructor starts a
 * request for a protocol name, one parses raw header bytes with regular expressions, and one
 * copies another request. getHeadStr rebuilds the text from the current fields and header map, so
 * parsed headers are written back in the order they were read.
 */
package com.tencent.qqlive.projection.mirror.protocol;

import com.lanvenex.icbase.log.ICLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractRequest extends AbstractProtocol {

    /**
     * Example: "GET /a b HTTP/1.1\r\n" gives method GET, URL "/a b" (the greedy group backtracks
     * only to the last space), protocol HTTP and version 1.1.
     */
    private static final Pattern PATTERN_FIRST_LINE = Pattern
            .compile("^(\\w+)\\s+(.+)\\s+(\\w+)/(.+)\r\n");
    /**
     * Optional spaces or tabs after the colon are skipped. MULTILINE lets ^ match at the start
     * of each line.
     */
    private static final Pattern PATTERN_HEAD = Pattern
            .compile("^([\\w-]+):[ \\t]*(.+)\r\n", Pattern.MULTILINE);

    private final String mProtocol;
    private String mMethod = "";
    private String mUrl = "";
    private String mVersion = "";


    public AbstractRequest(String protocol) {
        this.mProtocol = protocol;
    }

    /**
     * 解释协议，协议结束标志\r\n\r\n
     *
     * @param head 头部内容
     */
    public AbstractRequest(byte[] head) {
        // Empty input gives a request with empty protocol, method, URL and version and no headers.
        if (head.length == 0) {
            ICLog.e("AbstractRequest", "head is null");
            mProtocol = "";
            return;
        }

        String headStr;
        try {
            headStr = new String(head, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            headStr = new String(head);
        }

        Matcher matcher = PATTERN_FIRST_LINE.matcher(headStr);
        // Without MULTILINE, ^ anchors at the start of the text; on failure the protocol becomes
        // empty, but the headers are still parsed.
        if (matcher.find()) {
            mMethod = matcher.group(1);
            mUrl = matcher.group(2);
            mProtocol = matcher.group(3);
            mVersion = matcher.group(4);
        } else {
            ICLog.e("AbstractRequest", "request first line error");
            mProtocol = "";
        }

        matcher = PATTERN_HEAD.matcher(headStr);
        while (matcher.find()) {
            // A repeated key keeps the last value seen.
            mHeader.put(matcher.group(1), matcher.group(2));
        }
    }

    public AbstractRequest(AbstractRequest request) {
        mProtocol = request.mProtocol;
        mMethod = request.mMethod;
        mUrl = request.mUrl;
        mVersion = request.mVersion;
        for (Map.Entry<String, String> entry : request.mHeader.entrySet()) {
            mHeader.put(entry.getKey(), entry.getValue());
        }

        // The body array is shared with the source request, not duplicated.
        setContentStrInner(request.getContentStr());
        setContentInner(request.getContent());
    }

    @Override
    public String getHeadStr() {
        // The buffer is reused, so it must be cleared first, or each call would append to the
        // previous output.
        mSBHead.delete(0, mSBHead.length());
        mSBHead.append(getMethod()).append(" ").append(getUrl())
                .append(" ").append(protocol()).append("/")
                .append(getVersion()).append("\r\n");
        for (Map.Entry<String, String> entry : mHeader.entrySet()) {
            mSBHead.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        // The blank line ends the head, giving the same CRLF CRLF ending that
        // Protocols.FINISH_FLAG checks for.
        mSBHead.append("\r\n");
        return mSBHead.toString();
    }

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVersion() {
        return mVersion;
    }

    public String protocol() {
        return mProtocol;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
