package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is a JSON text and whose answer is parsed to T.
 */
public abstract class JsonRequest<T> extends Request<T> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    /**
     * Asked whether the request has been cancelled from outside.
     */
    public interface CancelListener {
        boolean cancel();
    }

    private final Response.Listener<T> mListener;
    private final String mRequestBody;
    private CancelListener mCancelListener;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, 1, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    public void setCancelListener(CancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public boolean isCanceled() {
        return super.isCanceled() || (mCancelListener != null && mCancelListener.cancel());
    }

    @Override
    protected void beforeDeliverResult() {
    }

    @Override
    protected void deliverResponse(T response, boolean intermediate) {
        if (mListener != null) {
            mListener.onResponse(response, intermediate);
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            TvNetworkLog.e("NetWork", "JsonRequest unsupported encoding", e);
            return null;
        }
    }
}
