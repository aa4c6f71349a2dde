/*
 * Fetches a JSON body from url and turns the text into T with the convertor. JsonHandler is an
 * inner class created afresh for each sendRequest, and it reads the enclosing url, request and
 * convertor fields.
 */
package app.request2;

import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlive.core.JsonRequestHandler;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;

import org.json.JSONException;

public class JsonRequest2<T> extends HandlerDataRequest<String, T> {


    public JsonRequest2(String url, IAlternateDataConvertor<String, T> convertor, Request<T> request) {
        super(url, convertor, request);
    }

    @Override
    protected BaseRequestHandler<?> createHandler() {
        return new JsonHandler();
    }


    private class JsonHandler extends JsonRequestHandler<T> {

        /**
         * The cookie comes from the Volley request, so that request must not be null when the
         * handler runs.
         */
        @Override
        public String getCommonCookie() {
            return request.getCookie();
        }

        @Override
        protected String makeRequestUrl() {
            return url;
        }

        @Override
        public T parse(String jsonString) throws JSONException {
            return convertor.convert(jsonString);
        }

        /**
         * The body is returned unchanged, so parse and the convertor see exactly the text the
         * server sent.
         */
        @Override
        public String escapeQZOutputJson(String jsonString) {
            return jsonString;
        }

        @Override
        public String getRequstName() {
            return "CdnRequest-Json";
        }
    }

}
