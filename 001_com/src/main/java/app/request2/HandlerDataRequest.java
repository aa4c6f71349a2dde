/*
 * Runs an alternate-data request synchronously through the app engine. Every sendRequest call
 * builds a fresh handler with createHandler, which subclasses implement using url, request and the
 * convertor.
 */
package app.request2;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;

/**
 * 内部使用Handler的网络获取
 */
public abstract class HandlerDataRequest<DataType, T> extends AlternateDataRequest<DataType, T>  {

    protected final String url;
    protected final Request<T> request;

    protected HandlerDataRequest(String url, IAlternateDataConvertor<DataType, T> convertor, Request<T> request) {
        super(convertor);

        this.url = url;
        this.request = request;
    }

    @Override
    public final Response<?> sendRequest() {
        BaseRequestHandler<?> handler = createHandler();
        handler.setRequestMode(3);
        try {
            return GlobalManager.getInstance().getAppEngine().getResponseSync(handler);
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }

    protected abstract BaseRequestHandler<?> createHandler();

    @Override
    public String toString() {
        return super.toString();
    }

}
