/*
 * Hands body parsing to a Parser set through setParser, and reporting to an optional CgiReporter.
 * setParser has to be called before the response is parsed, because without a parser every
 * response becomes a ParseError.
 */
package com.tencent.qqlive.core;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

public abstract class SimpleRequestHandler<T> extends BaseRequestHandler<T> {

    private Parser<T> mParser;
    private CgiReporter mCgiReporter;

    /**
     * An empty body still sets 65602 and then goes to the parser, which decides whether it yields
     * a result; a null result from the parser becomes a ParseError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if(response.data == null || response.data.length == 0) {
            setReturnCode(65602);
        }
        if (null == mParser) {
            TvNetworkLog.e("NetWork", toSequenceString() + "parseNetworkResponse parser==null, the url=" + getUrl());
            return Response.error(new ParseError(response));
        }

        T parseResult = mParser.parse(response);
        if (parseResult != null) {
            handleParseResult(parseResult);
            return Response.success(parseResult, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            TvNetworkLog.e("NetWork", toSequenceString() + "parseNetworkResponse response.data==null, the url=" + getUrl());
            return Response.error(new ParseError(response));
        }
    }

    public void setParser(Parser<T> parser){
        mParser = parser;
    }

    /**
     * When a reporter is set, it receives the record and replaces the base path entirely; without
     * one, the base method spreads the record over the older overload.
     */
    @Override
    public void reportCgiAccessQuality(String url, String serverIp, String refer, CgiAccessQualityData data) {
        if (mCgiReporter != null) {
            mCgiReporter.report(url, serverIp, refer, data);
        } else {
            super.reportCgiAccessQuality(url, serverIp, refer, data);
        }
    }

    public void setCgiReporter(CgiReporter reporter) {
        mCgiReporter = reporter;
    }
}
